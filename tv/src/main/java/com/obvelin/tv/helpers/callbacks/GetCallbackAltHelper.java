/*
 * Turns one OkHttp answer into a typed object with Gson and hands it to a RequestListener through
 * a main-looper Handler, with CacheHelper as the fallback store. onResponse reads and parses on
 * OkHttp's thread and posts only the cache write and listener calls; onFailure posts all of its
 * work, including parsing the cached string.
 */
package com.obvelin.tv.helpers.callbacks;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.obvelin.tv.enums.LoadMode;
import com.obvelin.tv.helpers.CacheHelper;
import com.obvelin.tv.interfaces.RequestListener;
import com.obvelin.tv.utils.Utils;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Answer of ApiHelper.LoadPage, one object handed to the listener on the UI thread: an empty
 * answer gives onResultEmpty, else onDataReady(object), and the answer is kept in CacheHelper
 * under the key. A failed request gives the kept answer, or, with none, the listener's
 * getData(url) to try again.
 */
public class GetCallbackAltHelper<T> implements Callback {
    private final RequestListener<T> listener;
    private final String url, key;
    private final Type type;
    private final LoadMode loadMode;
    /**
     * Bound to the main looper, so every listener call and cache write here runs on the UI thread,
     * whatever thread OkHttp calls back on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public GetCallbackAltHelper(RequestListener<T> listener, String url, Type type, String key, LoadMode loadMode) {
        this.listener = listener;
        this.url = url;
        this.type = type;
        this.key = key;
        this.loadMode = loadMode;
    }

    private T parse(String json) {
        try {
            // Text that Utils.exists rejects, or that Gson cannot map to type, gives null, which
            // both callbacks treat as no data.
            return Utils.exists(json) ? new Gson().fromJson(json, type) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        handler.post(() -> {
            if (listener == null) return;
            listener.setProgressVisibility(View.GONE);
            T kept = parse(CacheHelper.getString(key));
            if (kept != null) listener.onDataReady(kept);
            else listener.getData(url);
        });
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        // A non-2xx status or a missing body becomes "", which parses to null and so ends in
        // onResultEmpty without touching the cache.
        String body = response.isSuccessful() && response.body() != null ? response.body().string() : "";
        T data = parse(body);
        handler.post(() -> {
            // Runs before the listener check, so the answer is kept even with no listener;
            // ONLY_CACHE mode never overwrites the stored answer.
            if (data != null && loadMode != LoadMode.ONLY_CACHE) CacheHelper.setString(key, body);
            if (listener == null) return;
            listener.setProgressVisibility(View.GONE);
            if (data == null) listener.onResultEmpty();
            else listener.onDataReady(data);
        });
    }
}
