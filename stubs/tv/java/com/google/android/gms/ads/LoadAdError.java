// Stand-in for Google AdMob (an ad service, not rebuilt): loads no ad; every load reports "no fill".
package com.google.android.gms.ads;

public class LoadAdError {
    public static final int NO_FILL = 3;

    public int getCode() {
        return NO_FILL;
    }
}
