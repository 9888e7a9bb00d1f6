// Stand-in for the carousel layout manager (not served): shrinks an item by its distance from the centre.
package com.azoft.carousellayoutmanager;

import android.view.View;

public class CarouselZoomPostLayoutListener {

    void transformChild(View child, float itemPositionToCenterDiff) {
        float scale = 1f / (1f + Math.abs(itemPositionToCenterDiff) * 0.3f);
        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}
