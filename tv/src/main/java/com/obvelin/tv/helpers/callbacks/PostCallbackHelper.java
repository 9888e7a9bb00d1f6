package com.obvelin.tv.helpers.callbacks;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.obvelin.tv.interfaces.PostListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** Answer of a POST, handed to the listener as its raw body (even an empty one) on the UI thread; a failed call is an empty result. */
public class PostCallbackHelper implements Callback {
    private final PostListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PostCallbackHelper(PostListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        handler.post(() -> {
            listener.setProgressVisibility(false);
            listener.onResultEmpty();
        });
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        String body = response.body() != null ? response.body().string() : "";
        handler.post(() -> {
            listener.setProgressVisibility(false);
            if (response.isSuccessful()) listener.onDataReady(body);
            else listener.onResultEmpty();
        });
    }
}
