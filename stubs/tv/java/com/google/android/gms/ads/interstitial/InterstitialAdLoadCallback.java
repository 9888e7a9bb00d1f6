// Stand-in for Google AdMob (an ad service, not rebuilt): loads no ad; every load reports "no fill".
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {}
    public void onAdFailedToLoad(LoadAdError loadAdError) {}
}
