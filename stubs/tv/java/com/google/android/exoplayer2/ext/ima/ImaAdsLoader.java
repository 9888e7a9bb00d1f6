// Stand-in for ExoPlayer 2.7's IMA extension (an ad service, not rebuilt): the VAST tag's loader.
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.net.Uri;

import com.google.ads.interactivemedia.v3.api.AdsLoader;

public class ImaAdsLoader {
    private final Uri adTagUri;
    private AdsLoader adsLoader = new AdsLoader();

    public ImaAdsLoader(Context context, Uri adTagUri) {
        this.adTagUri = adTagUri;
    }

    public AdsLoader getAdsLoader() {
        return adsLoader;
    }

    void requestAds() {
        if (adsLoader != null) adsLoader.requestAds(adTagUri.toString());
    }

    public void release() {
        adsLoader = null;
    }
}
