/*
 * Plays a YouTube video by id in one of three ways: an external view intent on the web watch URL,
 * an intent on the app's own URI scheme, or an embedded WebView. The WebView route reads an HTML
 * asset, swaps the video id into it and loads the result. isAppInstalled lets callers choose
 * between the routes by checking for the package named in a string resource.
 */
package com.obvelin.tv.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvelin.tv.R;

import java.io.IOException;
import java.io.InputStream;

public class YouTubeUtils {

    /**
     * Whatever app handles http watch links opens the video; if none can, the exception is
     * swallowed and nothing happens.
     */
    public static void watchYoutubeVideo(Context context, String id) {
        try {
            Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + id));
            context.startActivity(appIntent);
        } catch (ActivityNotFoundException ex) {
        }
    }

    public static void watchYoutubeVideoOnYoutubeAPP(Context context, String id) {

        Intent appIntent;

        // The vnd.youtube scheme is handled by the YouTube app, so without it the call silently
        // does nothing.
        appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        try {
            context.startActivity(appIntent);
        } catch (ActivityNotFoundException ex) {

        }
    }

    public static boolean isAppInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // The package name comes from a string resource; NameNotFoundException is the only way
            // this returns false.
            pm.getPackageInfo(context.getResources().getString(R.string.youtube_app_id), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }


//region inSideAppWatch

    public static void inSideAppWatch(Context context, WebView player, String id) {

        player.setWebChromeClient(new WebChromeClient());
        player.setWebViewClient(new WebViewClient());
        player.getSettings().setJavaScriptEnabled(true);
        player.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        player.getSettings().setMediaPlaybackRequiresUserGesture(true);

        player.getSettings().setDomStorageEnabled(true);
        // This replaces the plain WebViewClient set above, and returning true stops the WebView
        // from following any navigation out of the loaded page.
        player.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });

        String html = loadYoutubeHtml(context, id);
        player.loadData(html, "text/html", "UTF-8");

    }

    private static String loadYoutubeHtml(Context context, String code) {

        String html = null;
        try {
            // Every occurrence of the literal text videoCode in iframe.html is replaced with the
            // id; on an IOException the method returns null.
            InputStream is = context.getAssets().open("iframe.html");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            html = new String(buffer);
            html = html.replace("videoCode", code);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return html;
    }

    //endregion
}
