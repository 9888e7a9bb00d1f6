package com.solvemex.android.sdk;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.solvemex.android.sdk.models.SolvemexPageView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Tracks one page that shows recommendations: its page view when made, then the widgets'
 * impressions and clicks, each POSTed as JSON to {trackUrl}{event}; a failed send is dropped.
 */
public class SolvemexTracker {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final String trackUrl;
    public SolvemexPageView solvemexPageView;

    public SolvemexTracker(String trackUrl, SolvemexPageView pageView) {
        this.trackUrl = trackUrl;
        solvemexPageView = pageView;
        send("pageview", pageView);
    }

    public void send(String event, Object data) {
        Request request = new Request.Builder().url(trackUrl + event)
                .post(RequestBody.create(new Gson().toJson(data), MediaType.parse("application/json"))).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                response.close();
            }
        });
    }
}
