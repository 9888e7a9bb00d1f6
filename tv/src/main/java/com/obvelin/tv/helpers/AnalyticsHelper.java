/*
 * Sends analytics events to Firebase Analytics, creating the shared FirebaseAnalytics instance
 * from the app context the first time it is needed. GoogleTracking and TrackEventInt pack their
 * values into a Bundle and log it under the given event name. TrackAds for an ad object derives an
 * id and a type name and forwards them to the string overload.
 */
package com.obvelin.tv.helpers;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obvelin.tv.MyApp;
import com.obvelin.tv.models.settings.AnalyticsSettings;
import com.obvelin.tv.models.settings.OctipulseAd;
import com.obvelin.tv.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsHelper
{
    public static FirebaseAnalytics firebaseAnalyticsInstance;

    private static String ADS_ID = "id";
    private static String ADS_TYPE = "type";
    private static String ADS_FAIL_Code = "error_code";

    private static String TRACK_MEDIA_CLICK = "click_media";
    private static String TRACK_ADS_FAIL = "Ads_Fail";
    private static String TRACK_ADS = "Ads";
    private static String TRACK_AUDIO_LIVE = "audio_live_stream";
    private static String TRACK_APP_RATING = "app_rating";


    /**
     * Creates the instance lazily and always returns true, so the checks in the callers never skip
     * logging.
     */
    public static boolean getInstance() {
        if (firebaseAnalyticsInstance == null) {
            firebaseAnalyticsInstance = FirebaseAnalytics.getInstance(MyApp.getSharedContext());
        }

        return true;
    }

    public static void GoogleTracking(AnalyticsSettings settings, String screenClass, String productId, String type)
    {
        Bundle params = new Bundle();

        // The key joins "contentGroup" with settings.ContentGroup: a group of "2" stores
        // SourceSpec under "contentGroup2".
        params.putString("contentGroup" + settings.ContentGroup, settings.SourceSpec);
        params.putString("ScreenName", screenClass);

        if (Utils.exists(productId))
        {
            params.putString("postid", productId);
        }

        // Every GoogleTracking event carries the device id as "uid".
        params.putString("uid", MyApp.getAndroidId());

        if (getInstance()) {
            firebaseAnalyticsInstance.logEvent(type, params);
        }

    }

    public static void TrackMediaClick(String mediaId, String title, String url, String medtype, String source)
    {
    }

    public static void TrackAudioLiveStream(String url)
    {
        Map<String, String> data = new HashMap<>();
        data.put("url", url);

        TrackEvent(TRACK_AUDIO_LIVE, data);
    }

    public static void TrackPostsIndex(AnalyticsSettings info, String title)
    {
    }

    public static void TrackPostDetails(AnalyticsSettings info, String productId, String title)
    {
    }


    public static void TrackAppLike(int isLike)
    {
    }


    public static void TrackEvent(String eventName, Map<String, String> data) {
    }

    /**
     * Copies each map entry into the Bundle as an int; a null value throws NullPointerException
     * when it is unboxed.
     */
    public static void TrackEventInt(String event_Name, Map<String, Integer> data) {
        Bundle params = new Bundle();

        for (String key : data.keySet()) {
            params.putInt(key, data.get(key));
        }

        if (getInstance()) {
            firebaseAnalyticsInstance.logEvent(event_Name, params);
        }
    }

    public static void TrackAds(OctipulseAd ad, int errorCode)
    {
        if (ad != null) {

            // Uses the trimmed adId when it is non-empty, otherwise mediaUrl. trim runs before the
            // check, so a null adId throws NullPointerException.
            String adId = Utils.exists(ad.adId.trim()) ? ad.adId.trim() : ad.mediaUrl;

            TrackAds(adId, ad.getType().name(), errorCode);
        }
    }

    public static void TrackAds(String id, String type, int errorCode)
    {
    }

}
