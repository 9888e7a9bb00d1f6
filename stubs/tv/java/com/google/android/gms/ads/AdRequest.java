// Stand-in for Google AdMob (an ad service, not rebuilt): loads no ad; every load reports "no fill".
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
