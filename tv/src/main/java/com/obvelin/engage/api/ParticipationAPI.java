/*
 * Uploads the user's selected participation media and hands the returned media IDs back through
 * IParticipation. URL getters join API_BASE with a path, first swapping in the configured
 * participation URL when one exists. uploadMedia packs each existing file into one multipart form,
 * posts it with the caller's headers, and on success calls submitParticipation with the IDs on the
 * UI thread; each failure path hides the progress bar and shows a message there instead.
 */
package com.obvelin.engage.api;

import android.util.Log;

import com.google.gson.Gson;
import com.obvelin.engage.interfaces.IParticipation;
import com.obvelin.engage.models.ParticipationMedia;
import com.obvelin.tv.MyApp;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import com.obvelin.tv.models.settings.AppSettings;
import com.obvelin.tv.utils.Utils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ParticipationAPI {
    /**
     * Default base, replaced by setBaseFromConfigs whenever the configs supply one; the
     * replacement stays for later calls.
     */
    public static String API_BASE = "https://engage-api2.provider.example";
    public static String POST_SUBMISSION = "/submission/add";
    public static String MEDIA_UPLOAD = "/media/upload";
    public static String MEDIA_CANCEL = "/media/cancel";

    // the configs' ParticipationApiUrl, when given, is the base
    private static void setBaseFromConfigs() {
        AppSettings settings = AppSettings.getInstance();
        if (settings != null && settings.EngageConfigs != null && Utils.exists(settings.EngageConfigs.ParticipationApiUrl))
            API_BASE = settings.EngageConfigs.ParticipationApiUrl;
    }

    public static String getPostSubmissionURL() {
        setBaseFromConfigs();
        return API_BASE + POST_SUBMISSION;
    }

    public static String getMediaUploadURL() {
        setBaseFromConfigs();
        return API_BASE + MEDIA_UPLOAD;
    }

    public static String getMediaCancelURL() {
        // Reads API_BASE without consulting the configs, so it reflects a configured base only
        // after another getter has run.
        return API_BASE + MEDIA_CANCEL;
    }

    public static void uploadMedia(Map<String, String> headers,
                                   List<ParticipationMedia> mediaFiles,
                                   IParticipation participation) {
        // Progress is shown before the body is built; each failure branch below turns it off,
        // while the success branch leaves it showing.
        participation.setProgressbarVisibility(true);
        MultipartBody.Builder partBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Part names follow the list index, so missing files leave gaps: with files 0 and 2
        // present and 1 absent, the parts are file0 and file2.
        for (int i = 0; i < mediaFiles.size(); i++) {
            File file = new File(mediaFiles.get(i).fullPath);
            if (file.exists()) {
                MediaType mediaType = MediaType.parse(mediaFiles.get(i).mediaType);
                partBuilder.addFormDataPart("file" + i, file.getName(), RequestBody.create(mediaType, file));
            } else {
                Log.d(mediaFiles.get(i).mediaType + " upload", "file does not exist ");
            }
        }

        RequestBody formBody = partBuilder.build();

        Request request = new Request.Builder()
                .url(getMediaUploadURL())
                .post(formBody)
                .headers(Headers.of(headers))
                .build();

        OkHttpClient client = new OkHttpClient.Builder().build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp callbacks run off the main thread, so every participation call is posted
                // to the activity's UI thread.
                MyApp.ACTIVITY.runOnUiThread(() -> {
                    participation.setProgressbarVisibility(false);
                    participation.showMessage("Unknown Error; " + e.getMessage());
                });
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.code() == 200 && response.body() != null) {
                    try {
                        String result = null;
                        if (response.body() != null)
                            result = response.body().string();
                        // The body is expected to be a JSON array of strings, such as ["a","b"];
                        // anything Gson cannot parse lands in the catch and is shown as an error.
                        String[] mediaUUIds = new Gson().fromJson(result, String[].class);
                        MyApp.ACTIVITY.runOnUiThread(() -> participation.submitParticipation(mediaUUIds));
                    } catch (Exception e) {
                        MyApp.ACTIVITY.runOnUiThread(() -> {
                            participation.setProgressbarVisibility(false);
                            participation.showMessage("Unknown Error; " + e.getMessage());
                        });
                    }
                } else {
                    // A code other than 200, or a missing body, reports the status code and
                    // message, e.g. "500 - Internal Server Error".
                    MyApp.ACTIVITY.runOnUiThread(() -> {
                        participation.setProgressbarVisibility(false);
                        participation.showMessage(response.code() + " - " + response.message());
                    });
                }
            }
        });
    }
}
