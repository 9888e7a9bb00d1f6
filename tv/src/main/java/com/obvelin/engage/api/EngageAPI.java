/*
 * Builds the URLs for the engage service and sends requests over OkHttp. Each URL builder first
 * fills API_BASE from AppSettings while it is still empty, then appends an endpoint path and a
 * query string, so the base is read once and shared by every later call in the process. Free-text
 * values such as titles, post URLs, names and comment content are URL-encoded, while identifiers
 * are appended as given. PostData stands apart: it builds a request for any URL, runs it
 * asynchronously and reports through a PostListener.
 */
package com.obvelin.engage.api;

import com.obvelin.tv.enums.LoadDataResult;
import com.obvelin.tv.helpers.callbacks.PostCallbackHelper;
import com.obvelin.tv.interfaces.PostListener;
import com.obvelin.tv.models.settings.AppSettings;
import com.obvelin.tv.utils.NetworkUtils;
import com.obvelin.tv.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class EngageAPI {
    /**
     * Endpoint paths are appended directly to API_BASE, so the base has to end with a separator.
     */
    public static String POST_INFO = "Posts/GetInfo";
    public static String TRENDING_POSTS = "TrendingPosts";
    public static String SOCIAL_SIGN_IN = "Account/InitializeWebUser";
    public static String SIGN_IN = "Account/SignIn";
    public static String SIGN_UP = "Account/MobileRegister";
    public static String GET_COMMENTS = "Comments/List";
    public static String FAVORITE_LIST = "Favorites/GetList";
    public static String ADD_COMMENT = "Comments/AddMobileComment";
    public static String ADD_FAVORITE = "Favorites/Add";
    public static String ADD_RATING = "Rating/Add";
    public static String REMOVE_FAVORITE = "Favorites/Remove";
    /**
     * Filled from AppSettings by whichever URL builder runs first while it fails Utils.exists;
     * after that every builder reuses it as it stands.
     */
    public static String API_BASE = "";

    public static String addRating(int rating, String postId, String cid, String postTitle, String postUrl, String postImage) {
        if (!Utils.exists(API_BASE))
            API_BASE = AppSettings.getInstance().getEngageUrl();

        // For rating 4, post 12 and channel 7 this gives base +
        // Rating/Add?postId=12&channelId=7&postTitle=…&postUrl=…&postImage=…&rating=4, with the
        // three text fields encoded.
        return API_BASE + ADD_RATING+"?postId=" + postId + "&channelId=" + cid + "&postTitle=" + encode(postTitle) + "&postUrl=" + encode(postUrl) + "&postImage=" + encode(postImage) + "&rating=" + rating;
    }

    public static String getComments(String postId, String cid, int page) {
        if (!Utils.exists(API_BASE))
            API_BASE = AppSettings.getInstance().getEngageUrl();
        // Pages are fixed at 20 comments; page is passed through unchanged, so whatever numbering
        // the service uses applies.
        return API_BASE + GET_COMMENTS + "?postId=" + postId + "&channelId=" + cid + "&size=20&page=" + page;
    }

    public static String getPostStats(String postId, String cid) {
        if (!Utils.exists(API_BASE))
            API_BASE = AppSettings.getInstance().getEngageUrl();
        return API_BASE + POST_INFO + "?postId=" + postId + "&channelId=" + cid;
    }

    public static String getFavoritesList(String cid, String uid) {
        if (!Utils.exists(API_BASE))
            API_BASE = AppSettings.getInstance().getEngageUrl();
        return API_BASE + FAVORITE_LIST + "?channelId=" + cid + "&userid=" + uid;
    }

    public static String addFavorite(String postId, String cid, String postTitle, String postUrl, String postImage) {
        if (!Utils.exists(API_BASE))
            API_BASE = AppSettings.getInstance().getEngageUrl();
        return API_BASE + ADD_FAVORITE+"?postId=" + postId + "&channelId=" + cid + "&postTitle=" + encode(postTitle) + "&postUrl=" + encode(postUrl) + "&postImage=" + encode(postImage);
    }

    public static String removeFavorite(String postId, String cid) {
        if (!Utils.exists(API_BASE))
            API_BASE = AppSettings.getInstance().getEngageUrl();
        return API_BASE + REMOVE_FAVORITE+"?postId=" + postId + "&channelId=" + cid;
    }

    public static String getSocialSignUpURL(String provider, String user_id, String displayName, String photo_url, String cid) {
        if (!Utils.exists(API_BASE))
            API_BASE = AppSettings.getInstance().getEngageUrl();
        // Only the display name is encoded here; provider, user id and photo URL go in as given.
        return API_BASE + SOCIAL_SIGN_IN + "?channelId=" + cid + "&provider=" + provider + "&userid=" + user_id + "&username=" + encode(displayName) + "&photoUrl=" + photo_url;
    }

    public static String getSignInURL(String cid) {
        if (!Utils.exists(API_BASE))
            API_BASE = AppSettings.getInstance().getEngageUrl();
        return API_BASE + SIGN_IN + "?channelId=" + cid;
    }

    public static String getSignUpURL(String cid, String name) {
        if (!Utils.exists(API_BASE))
            API_BASE = AppSettings.getInstance().getEngageUrl();
        // The photo URL is a fixed default image and is sent unencoded.
        return API_BASE + SIGN_UP + "?channelId=" + cid + "&name=" + encode(name) + "&photoUrl=media.platform.example/uploads/platform/temp/2018627_1530103458378_unknown_user_large.png";
    }

    public static String makeComment(String content, String postId, String cid, String postTitle, String postUrl, String postImage) {
        if (!Utils.exists(API_BASE))
            API_BASE = AppSettings.getInstance().getEngageUrl();
        return API_BASE + ADD_COMMENT + "?postId=" + postId + "&channelId=" + cid + "&postTitle=" + encode(postTitle) + "&postUrl=" + encode(postUrl) + "&postImage=" + encode(postImage) + "&content=" + encode(content);
    }

    // a query value, URL-encoded (null stays "null", as it was sent before)
    private static String encode(String value) {
        try {
            return value == null ? null : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Returns NO_NETWORK without touching the listener when offline; otherwise shows the
     * listener's progress, queues the call and returns RUNNING at once, with the outcome delivered
     * later to PostCallbackHelper.
     */
    public static LoadDataResult PostData(String url, RequestBody body, Map<String, String> headers, PostListener listener) {
        if (!NetworkUtils.isNetworkAvailable())
            return LoadDataResult.NO_NETWORK;
        if (listener != null)
            listener.setProgressVisibility(true);
        Request request;
        // Headers decide the form first; with no headers a body makes it a POST, and with neither
        // it is a plain GET, since OkHttp request builders default to GET.
        if (headers != null)
            request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .headers(Headers.of(headers))
                    .build();
        else if (body != null)
            request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
        else // (headers == null && body == null)
            request = new Request.Builder()
                    .url(url)
                    .build();
        // A fresh client with 30-second connect and read timeouts is built for each call.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        client.newCall(request).enqueue(new PostCallbackHelper(listener));
        return LoadDataResult.RUNNING;
    }
}
