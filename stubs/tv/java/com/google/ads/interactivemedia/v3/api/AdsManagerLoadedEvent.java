// Stand-in for the IMA SDK (an ad service, not rebuilt): a loaded ad; this build never loads one.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManagerLoadedEvent {
}
