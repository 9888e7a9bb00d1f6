/*
 * Loads Google Mobile Ads banners, interstitials and native ads into the app's views, and reports
 * banner failures and openings through AnalyticsHelper. handleAd picks an ad, taking the first
 * after a shuffle when given a list, and sends banners to loadBanner and interstitials to
 * loadAdmobInterstitial. Interstitial loads are gated by a static counter checked against the
 * AppSettings frequency. A successful load is kept in a static field that showInterstitial later
 * shows, so a load has to finish before a show does anything. Native ads are inflated from a
 * layout the caller supplies and filled in by populateNativeAdView.
 */
package com.obvelin.tv.helpers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.obvelin.tv.R;
import com.obvelin.tv.enums.AdsType;
import com.obvelin.tv.models.settings.AppSettings;
import com.obvelin.tv.models.settings.OctipulseAd;
import com.obvelin.tv.utils.Utils;

import java.util.Collections;
import java.util.List;

public class AdsHelper 
{
    /**
     * Holds the most recently loaded interstitial: the load callback sets it and a failed load
     * clears it, and showInterstitial does nothing while it is null.
     */
    static InterstitialAd admobInterstitial;
    /**
     * Reset to zero on each counted interstitial request.
     */
    public static int adLoadFails;
    /**
     * Counts the counted interstitial requests, and a load happens only when it is a multiple of
     * the configured frequency; with frequency 3, the 3rd, 6th and 9th requests load.
     */
    private static int interstitialModulo;
    private static int maxReloads = 3;

    /**
     * Shows the stored interstitial if a load has succeeded; otherwise the call is silently a
     * no-op.
     */
    public static void showInterstitial(Activity activity) {
        if (admobInterstitial != null) {
            admobInterstitial.show(activity);
        }
    }
    /**
     * Converts the size string with parseAdSize, then delegates to the AdSize overload.
     */
    public static void loadBanner(String adId, String adSize, Context context, ViewGroup container ) {
        AdSize size = parseAdSize(adSize);
        loadBanner(adId, size, context, container);
    }

    /**
     * Matching is exact and case-sensitive: "300x250" gives MEDIUM_RECTANGLE but "300X250" falls
     * to SMART_BANNER, and a value that Utils.exists rejects gives BANNER. The exists check also
     * keeps a null string away from the switch, which would throw on null.
     */
    public static AdSize parseAdSize(String adSize) {
        if (Utils.exists(adSize)) {
            switch (adSize) {
                case "320x50":
                    return AdSize.BANNER;
                case "320x100":
                    return AdSize.LARGE_BANNER;
                case "300x250":
                    return AdSize.MEDIUM_RECTANGLE;
                case "468x60":
                    return AdSize.FULL_BANNER;
                case "728x90":
                    return AdSize.LEADERBOARD;
                default:
                    return AdSize.SMART_BANNER;
            }
            
        }else{
            return AdSize.BANNER;
        }
    }
    
    /**
     * Creates a fresh AdView on every call and sets its unit id and size before loadAd. It adds
     * the view to the container at once, before loading finishes, so repeated calls append one
     * more AdView each time.
     */
    public static void loadBanner(String adId, AdSize adSize, Context context, ViewGroup container ) {
        AdView mAdView = new AdView(context);
        mAdView.setAdUnitId(adId);
        mAdView.setAdSize(adSize);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Code to be executed when the ad is closed
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // The readable label is only for the log; analytics gets the raw error code.
                String message = parseCode(adError.getCode());

                Log.i("Banner ", adId + ": " + message);

                AnalyticsHelper.TrackAds(adId, adSize.toString(), adError.getCode());

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Sends -1 as the error code, which marks an opened ad rather than a load failure.
                AnalyticsHelper.TrackAds(adId, adSize.toString(),-1);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Code to be executed when an ad finishes loading
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // Code to be executed when the ad is clicked
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                // Code to be executed when an impression is recorded
            }
        });
        
        AdRequest adRequest = new AdRequest.Builder().build();
        
        mAdView.loadAd(adRequest);
        
        container.addView(mAdView);
    }

    /**
     * Returns false only when activity or ad is null. It returns true even when the type is not
     * handled or a banner is skipped because container is null.
     */
    public static boolean handleAd(Activity activity, OctipulseAd ad, ViewGroup container)
    {
        if (activity == null || ad == null) {
            return false;
        }

        switch (ad.getType()) {
            case BANNER:
                if (container != null) {
                    loadBanner(ad.adId, ad.adSize, activity, container);
                }
                break;
            case INTERSTITIAL:
                // Goes through the counting overload, so each interstitial passed here advances
                // the frequency counter.
                loadAdmobInterstitial(activity, ad);
                break;
            default:
                break;
        }
        
        return true;
    } 
    
    
    /**
     * Shuffles the caller's list in place when it holds more than one ad, which picks a random ad
     * and also leaves the caller's list reordered.
     */
    public static boolean handleAd(Activity activity, List<OctipulseAd> ads, LinearLayout container)
    {
        if (activity == null || !Utils.exists(ads)) {
            return false;
        }

        if (ads.size() > 1) {
            Collections.shuffle(ads);
        }

        OctipulseAd firstAd = ads.get(0);

        return handleAd(activity, firstAd, container);
    }

    /**
     * When the flag is set, it resets the failure count and advances the counter before the
     * frequency check. The frequency must be nonzero, because the modulo by zero throws
     * ArithmeticException.
     */
    public static void loadAdmobInterstitial(Activity activity, OctipulseAd ad, boolean increaseInterstitialCount) {

        if (increaseInterstitialCount) {
            adLoadFails = 0;
            interstitialModulo++;
        }

        int interstitialFrequency = AppSettings.getInterstitialFrequency();

        // With frequency 2, the first counted call makes the counter 1 and 1 % 2 != 0, so it
        // skips; the second makes it 2 and loads. The ad needs a non-empty id.
        if (ad != null && Utils.exists(ad.adId) && interstitialModulo % interstitialFrequency == 0 && activity != null) {

            AdRequest adRequest = new AdRequest.Builder().build();

            // The id is trimmed before loading, and each result replaces whatever interstitial was
            // stored before.
            InterstitialAd.load(activity, ad.adId.trim(), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        admobInterstitial = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Clearing on failure stops showInterstitial from showing an earlier ad
                        // after a newer load fails.
                        admobInterstitial = null;
                    }
                });
        }
    }
    
    /**
     * Counts the request, so every call advances the frequency counter.
     */
    public static void loadAdmobInterstitial(Activity activity, OctipulseAd ad) {
        loadAdmobInterstitial(activity, ad, true);
    }

    /**
     * Builds an interstitial descriptor with a fixed unit id and the INTERSTITIAL type name.
     */
    public static OctipulseAd testInterstitial() {
        OctipulseAd interstitial = new OctipulseAd(); 
        interstitial.adId = "ca-app-pub-3940256099942544/1033173712";
        interstitial.adType = AdsType.INTERSTITIAL.name();
        
        return interstitial;
    }

    /**
     * Builds a native ad descriptor with a fixed unit id and the NATIVE type name.
     */
    public static OctipulseAd testNativeAd() {
        OctipulseAd nativeAd = new OctipulseAd(); 
        nativeAd.adId = "ca-app-pub-3940256099942544/8135179316";
        nativeAd.adType = AdsType.NATIVE.name();
        
        return nativeAd;
    }

    /**
     * The try covers only building the loader and starting the request; the listeners run later,
     * outside it, so exceptions thrown inside them are not caught here.
     */
    public static void loadNativeAd(String adId, int layoutId, Activity activity, ViewGroup container) {
        try {
            AdLoader adLoader = 
                new AdLoader.Builder(activity, adId)
                        .forNativeAd(
                                new NativeAd.OnNativeAdLoadedListener() {
                                    @Override
                                    public void onNativeAdLoaded(NativeAd nativeAd) {
                                        if (nativeAd == null) {
                                            return;
                                        }

                                        // Inflates with no parent, and the cast requires the root
                                        // of layoutId to be a NativeAdView or it throws
                                        // ClassCastException.
                                        NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(layoutId, null);
                                        populateNativeAdView(nativeAd, adView);
                                        // Inserting at index 0 puts the native ad ahead of the
                                        // container's existing children.
                                        container.addView(adView, 0);
                                    }
                                })
                        .withAdListener( 
                                new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError adError) {
                                        super.onAdFailedToLoad(adError);

                                        String message = parseCode(adError.getCode());
                                       
                                        Log.i("loadNativeAd ", adId + ": " + message);
                                        // A failed load hides the whole container, along with
                                        // anything else in it.
                                        container.setVisibility(View.GONE);
                                    }
                                })
                        .withNativeAdOptions(new NativeAdOptions.Builder()
                                .build())
                        .build();

            adLoader.loadAd(new AdRequest.Builder().build());
            
        }catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Registers the headline view, loads the first image with Glide into R.id.image when images
     * exist, registers main_layout as the call-to-action, and sets the headline text. It calls
     * setNativeAd last, after the asset views are registered. Any exception, such as a missing or
     * mistyped view id, is printed and leaves the view partly filled.
     */
    private static void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        try { 
            adView.setHeadlineView(adView.findViewById(R.id.title));
            
            if (Utils.exists(nativeAd.getImages())) {
                Glide.with(adView.getContext())
                        .load(String.valueOf(nativeAd.getImages().get(0).getUri()))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into((ImageView)adView.findViewById(R.id.image));
            }
            adView.setCallToActionView(adView.findViewById(R.id.main_layout));
            
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            
            adView.setNativeAd(nativeAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Gives labels for codes 0 to 3 only; any other code gives an empty string, so the log line
     * ends after the colon.
     */
    public static String parseCode(int code)
    {
        switch (code){
            case 0:
                return "Internal Error";
            case 1:
                return "Invalid Request";
            case 2:
                return "Network Error";
            case 3:
                return "No Fill";
            default:
                return "";
        }
    }
}
