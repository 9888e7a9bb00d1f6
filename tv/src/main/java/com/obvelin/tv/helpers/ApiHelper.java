/*
 * Builds API URLs on Constants.API_BASE and fetches JSON lists with OkHttp, with a database cache
 * keyed by a cleaned-up request key. LoadData reads and parses the cached JSON and hands it over
 * at once in ONLY_CACHE mode. It then enqueues a request, if there is a network, whose
 * GetCallbackHelper callback receives the cached list, the key and the mode. LoadPage skips the
 * cache and uses GetCallbackAltHelper. Several URL builders write a default into the shared
 * API_BASE when it is empty, which also affects getSettings and getAPIUrl.
 */
package com.obvelin.tv.helpers;

import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.obvelin.tv.MyApp;
import com.obvelin.tv.R;
import com.obvelin.tv.enums.LoadDataResult;
import com.obvelin.tv.enums.LoadMode;
import com.obvelin.tv.helpers.callbacks.GetCallbackAltHelper;
import com.obvelin.tv.helpers.callbacks.GetCallbackHelper;
import com.obvelin.tv.interfaces.RequestListener;
import com.obvelin.tv.models.CacheItem;
import com.obvelin.tv.utils.Constants;
import com.obvelin.tv.utils.NetworkUtils;
import com.obvelin.tv.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ApiHelper {

    /**
     * Adds the search_api resource in front of a path that does not contain "search" in any letter
     * case: "news?q=x" becomes API_BASE + search_api + "news?q=x", while "search?q=x" is left
     * unchanged.
     */
    public static String getSearchLink(String searchPath)
    {
        if (!Utils.exists(Constants.API_BASE)) {
            Constants.API_BASE = "https://api.newsapp.example/v3/";
        }

        String searchUrl = searchPath;

        if (!searchUrl.toLowerCase().contains("search")) {

            String search_api = MyApp.getSharedContext().getResources().getString(R.string.search_api);

            searchUrl = search_api + searchPath;
        }

        return Constants.API_BASE + searchUrl;
    }
    public static String getDeepLink()
    {
        if (!Utils.exists(Constants.API_BASE)) {
            Constants.API_BASE = "https://api.newsapp.example/v3/";
        }

        return Constants.API_BASE + "deeplink?platform=mobile&target=android";
    }

    public static String getPostRelations(String postId)
    {
        if (!Utils.exists(Constants.API_BASE)) {
            Constants.API_BASE = "https://api.newsapp.example/v3/";
        }

        return Constants.API_BASE + "posts/" + postId + "/downrelatives";
    }

    public static String getPostDetails(String postId)
    {
        if (!Utils.exists(Constants.API_BASE)) {
            Constants.API_BASE = "https://api.newsapp.example/v3/";
        }

        return Constants.API_BASE + "posts/" + postId;
    }
    /**
     * Does not fill in the default, so it relies on API_BASE having been set already, for example
     * by an earlier call to one of the builders above.
     */
    public static String getSettings()
    {
        return Constants.API_BASE + "configs";
    }

    public static String getAPIUrl(String endPoint)
    {
        return Constants.API_BASE + endPoint;
    }

    /**
     * Removes '/', '?' and '&' and turns '-' into '_': "posts/12-a?page=2&x=1" becomes
     * "posts12_apage=2x=1". Different urls can give the same key, such as "a/b" and "ab", and
     * every empty url shares "random".
     */
    public static String generateKey(String url)
    {
        if (!Utils.exists(url)) {
            return "random";
        }
        
        return url.replace("/", "").replace("?", "").replace("&", "").replace("-", "_");
    }

    private static void fetchConfigs() {

    }

    /**
     * A leading '[' means type must describe the whole list; otherwise type must describe one
     * element, which is wrapped in a list. Empty content returns null, and a parse failure is
     * logged and returns an empty list.
     */
    public static <T> List<T> convertToJsonList(String content, Type type) {
        if (!Utils.exists(content)) {
            return null;
        }

        List<T> items = new ArrayList<>();

        try {
            if (content.startsWith("[")) 
                items = new Gson().fromJson(content, type);
            else {

                T singleItem  = new Gson().fromJson(content, type);
                items.add(singleItem);
            }

        }
        catch (Exception e) {
            Log.d("convert to json", e.getMessage());
            e.printStackTrace();
        }

        return items;
    }

    public static <T> LoadDataResult LoadData(String url, String requestKey, RequestListener requestListener, LoadMode loadMode, Type type)
    {
        String key = generateKey(requestKey);

        CacheItem cachedItem = DatabaseHelper.getFromCache(MyApp.getSharedContext(), key);

        String json = "";

        if (cachedItem != null && Utils.exists(cachedItem.value)) {
            // A cached literal "null" counts as no cache, so json stays empty and the parse below
            // returns null.
            if (!cachedItem.value.equalsIgnoreCase("null")) {
                json = cachedItem.value;
            }
        }

        List<T> response = convertToJsonList(json, type);

        if (Utils.exists(response)) {

            // Only ONLY_CACHE hands the cached data over here, and it then still goes on to the
            // network check. In that mode requestListener must be non-null whenever the cache has
            // data.
            if (loadMode == LoadMode.ONLY_CACHE) {
                requestListener.onDataReady(response, true);
                requestListener.setProgressVisibility(View.GONE);
            }
        }

        boolean hasNetwork = NetworkUtils.isNetworkAvailable();

        if (!hasNetwork) {
            // Returns without showing progress; in ONLY_CACHE mode the cached data has already
            // been delivered.
            return LoadDataResult.NO_NETWORK;
        }

        if (requestListener != null) {
            requestListener.setProgressVisibility(View.VISIBLE);
        }

        // "posts?page=2" gets "&platform=mobile&target=android", while "posts" gets the same
        // suffix after '?'.
        String separator = url.contains("?") ? "&" : "?";

        String finalUrl = url + separator + "platform=mobile&target=android";

        Request request = new Request.Builder()
                .url(finalUrl)
                .build();

        // Builds a new client for every request, with 30-second connect and read timeouts.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        Call call = client.newCall(request);

        // The callback gets the url without the platform suffix, the parsed cache (possibly null),
        // the cache key and the mode.
        call.enqueue(new GetCallbackHelper<T>(requestListener, url, response, type, key, loadMode));

        // RUNNING means only that the request is queued; the result arrives later through the
        // callback.
        return LoadDataResult.RUNNING;
    }

    /**
     * Never reads the cache. Without a network it does nothing and tells the caller nothing.
     */
    public static <T> void LoadPage(String url, String requestKey, RequestListener requestListener, Type type) {
        String key = generateKey(requestKey);

        boolean hasNetwork = NetworkUtils.isNetworkAvailable();

        if (hasNetwork) {
            if (requestListener != null) {
                requestListener.setProgressVisibility(View.VISIBLE);
            }

            String separator = url.contains("?") ? "&" : "?";

            String finalUrl = url + separator + "platform=mobile&target=android";

            Request request = new Request.Builder()
                    .url(finalUrl)
                    .build();

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            
            Call call = client.newCall(request);
            
            call.enqueue(new GetCallbackAltHelper<T>(requestListener, url, type, key, LoadMode.ONLY_WEB));
        }
    }
}
