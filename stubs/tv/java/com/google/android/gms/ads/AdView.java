// Stand-in for Google AdMob (an ad service, not rebuilt): loads no ad; every load reports "no fill".
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String id) {}
    public void setAdSize(AdSize size) {}

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) listener.onAdFailedToLoad(new LoadAdError());
    }
}
