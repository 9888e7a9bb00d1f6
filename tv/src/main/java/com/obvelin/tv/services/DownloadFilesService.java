/*
 * Downloads one file over a URL connection on a background thread and reports percent progress to
 * a ResultReceiver. Binding starts the work: onBind spawns a thread that runs onHandleIntent with
 * the binding intent and hands back no binder. onHandleIntent reads the "url" and "receiver"
 * extras and streams the response into the app's external files directory, under the last segment
 * of the URL path. It sends an UPDATE_PROGRESS bundle holding a "progress" int after each chunk,
 * then a final 100 on success. A BroadcastReceiver field passes a FILE_URL extra on to
 * startDownloadingFile, which checks it against the static url field.
 */
package com.obvelin.tv.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.obvelin.tv.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Service that downloads the file given in the "url" extra of the binding
 * intent and reports the progress to the ResultReceiver given in the
 * "receiver" extra.
 */
public class DownloadFilesService extends Service {

    private static final int NOTIFICATION_ID = 102;
    public static final String ACTION_START = "com.Quavabex.ACTION_START";

    public static final String ACTION_STOP = "com.Quavabex.ACTION_STOP";

    /**
     * Extra containing the URL of the file to download.
     */
    public static final String FILE_URL = "file_url";
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    /**
     * Result code sent with every progress bundle, the final 100 included, so a receiver can tell
     * these results apart by code.
     */
    public static final int UPDATE_PROGRESS = 8344;
    private static String LOG_TAG = "download service";
    /**
     * Static, so every instance of the service shares this one value.
     */
    private static String url = "";
    private BroadcastReceiver startDownload = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            startDownloadingFile(intent.getStringExtra(FILE_URL));

        }

    };

    /**
     * Returns at once when Utils.exists rejects the URL; otherwise compares it with the url field,
     * ignoring case.
     */
    private void startDownloadingFile(final String fileUrl) {
        if (!Utils.exists(fileUrl)) {
            return;
        } else if (fileUrl.equalsIgnoreCase(url)) {

        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Running the download on a new thread keeps onBind from blocking on network I/O;
        // returning null means clients get no binder to call into.
        new Thread(() -> onHandleIntent(intent)).start();
        return null;
    }

    protected void onHandleIntent(final Intent intent) {
        int count;
        final String link = intent.getStringExtra("url");
        final ResultReceiver receiver = (ResultReceiver) intent.getParcelableExtra("receiver");
        try {
            // This local url hides the static field of the same name. Its path also names the
            // output file: a link ending in /media/clip.mp4?x=1 saves as clip.mp4, because getPath
            // leaves out the query.
            final URL url = new URL(link);
            final URLConnection connection = url.openConnection();
            connection.connect();
            // getting file length
            final int lengthOfFile = connection.getContentLength();
            // input stream to read file - with 8k buffer
            final InputStream input = new BufferedInputStream(connection.getInputStream(), 8192);
            // Output stream to write file
            final OutputStream output = new FileOutputStream(new File(getExternalFilesDir(null), new File(url.getPath()).getName()));

            // Each read fills at most this 1024-byte array on top of the 8192-byte buffered
            // stream, so every pass of the loop sends one progress update.
            final byte data[] = new byte[1024];

            long total = 0;

            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress....
                final Bundle resultData = new Bundle();
                // The multiply happens in long before the cast: 512 of 2048 bytes gives 51200 /
                // 2048 = 25, where dividing first would truncate to 0.
                resultData.putInt("progress", (int) (total * 100 / lengthOfFile));
                receiver.send(UPDATE_PROGRESS, resultData);
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();

            // closing streams
            output.close();
            input.close();

        } catch (final IOException e) {
            e.printStackTrace();
            // On an IOException the trace is printed and the method returns, so the final 100 is
            // sent only after a complete download.
            return;
        }
        // Sent after the streams are flushed and closed, so 100 means the file is fully written.
        final Bundle resultData = new Bundle();
        resultData.putInt("progress", 100);
        receiver.send(UPDATE_PROGRESS, resultData);
    }
}
