// Stand-in for ExoPlayer 2.7's IMA extension (an ad service, not rebuilt): when the player prepares
// it, the ad request fails (no ad service) and the content plays without ads.
package com.google.android.exoplayer2.ext.ima;

import android.view.ViewGroup;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.WrappingMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public class ImaAdsMediaSource extends WrappingMediaSource {
    private final ImaAdsLoader imaAdsLoader;

    public ImaAdsMediaSource(MediaSource contentMediaSource, DataSource.Factory dataSourceFactory,
                             ImaAdsLoader imaAdsLoader, ViewGroup adUiViewGroup) {
        super(contentMediaSource);
        this.imaAdsLoader = imaAdsLoader;
    }

    @Override
    protected void prepareSourceInternal() {
        imaAdsLoader.requestAds();
        super.prepareSourceInternal();
    }
}
