package com.obvelin.tv.helpers.callbacks;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.obvelin.tv.MyApp;
import com.obvelin.tv.enums.LoadMode;
import com.obvelin.tv.helpers.ApiHelper;
import com.obvelin.tv.helpers.DatabaseHelper;
import com.obvelin.tv.interfaces.RequestListener;
import com.obvelin.tv.utils.Utils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Answer of ApiHelper.LoadData, handed to the listener on the UI thread: an empty answer gives
 * onResultEmpty, the same list as the cached one onNoNewData, else onDataReady(list, false).
 * Unless the mode is ONLY_WEB the answer is kept in the cache under the key. A failed request
 * gives the cached list, or, with none, the listener's getData(url) to try again.
 */
public class GetCallbackHelper<T> implements Callback {
    private final RequestListener listener;
    private final String url, key;
    private final List<T> cached;
    private final Type type;
    private final LoadMode loadMode;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public GetCallbackHelper(RequestListener listener, String url, List<T> cached, Type type, String key, LoadMode loadMode) {
        this.listener = listener;
        this.url = url;
        this.cached = cached;
        this.type = type;
        this.key = key;
        this.loadMode = loadMode;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        handler.post(() -> {
            if (listener == null) return;
            listener.setProgressVisibility(View.GONE);
            if (Utils.exists(cached)) listener.onDataReady(cached, true);
            else listener.getData(url);
        });
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        String body = response.isSuccessful() && response.body() != null ? response.body().string() : "";
        List<T> data = ApiHelper.convertToJsonList(body, type);
        if (Utils.exists(data) && loadMode != LoadMode.ONLY_WEB)
            DatabaseHelper.saveToCache(MyApp.getSharedContext(), key, body);
        handler.post(() -> {
            if (listener == null) return;
            listener.setProgressVisibility(View.GONE);
            if (!Utils.exists(data)) listener.onResultEmpty();
            else if (Utils.exists(cached) && new Gson().toJson(cached).equals(new Gson().toJson(data)))
                listener.onNoNewData();
            else listener.onDataReady(data, false);
        });
    }
}
