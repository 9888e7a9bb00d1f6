/*
 * Eases from 0 toward 1 along an exponentially decaying cosine.
 */
package com.obvelin.tv.widgets;

import android.view.animation.Interpolator;

/** A damped bounce: the value overshoots and settles at 1. */
public class MyBounceInterpolator implements Interpolator {
    private final double amplitude, frequency;

    public MyBounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // Time 0 gives 0; amplitude 0.2, frequency 20 and time 1 give about 0.997.
        return (float) (-1 * Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1);
    }
}
