// Stand-in for Google AdMob (an ad service, not rebuilt): loads no ad; every load reports "no fill".
package com.google.android.gms.ads.nativead;

import android.net.Uri;

import java.util.List;

public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Uri getUri();
    }

    public abstract String getHeadline();

    public abstract List<Image> getImages();
}
