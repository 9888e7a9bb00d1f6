// Stand-in for the IMA SDK (an ad service, not rebuilt): holds the listeners; a request loads no ad
// and reports a network error to the error listeners.
package com.google.ads.interactivemedia.v3.api;

import java.util.ArrayList;
import java.util.List;

public class AdsLoader {
    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent);
    }

    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void requestAds(String adTagUrl) {
        AdErrorEvent event = new AdErrorEvent(new AdError(AdError.AdErrorCode.ADS_REQUEST_NETWORK_ERROR,
                "no ad service in this build: " + adTagUrl));
        for (AdErrorEvent.AdErrorListener listener : new ArrayList<>(errorListeners)) listener.onAdError(event);
    }
}
