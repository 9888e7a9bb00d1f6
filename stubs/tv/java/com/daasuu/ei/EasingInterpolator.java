// Stand-in for EasingInterpolator (com.daasuu, not served here; ShineButton's animation uses it): quartic ease-out.
package com.daasuu.ei;

import android.view.animation.Interpolator;

public class EasingInterpolator implements Interpolator {
    public EasingInterpolator(Ease ease) {
    }

    @Override
    public float getInterpolation(float t) {
        float u = t - 1;
        return 1 - u * u * u * u;
    }
}
