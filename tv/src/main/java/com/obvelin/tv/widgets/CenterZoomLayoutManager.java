/*
 * A LinearLayoutManager that scales each visible child by its distance from the center of the list
 * after every scroll. The child at the center is drawn at full size, and size falls off linearly
 * down to a floor at a set distance from it. Only scrolling along the manager's own orientation is
 * handled; the other axis returns 0.
 */
package com.obvelin.tv.widgets;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CenterZoomLayoutManager extends LinearLayoutManager {

    /**
     * Largest reduction, so children never drop below 1 - 0.35 = 0.65 of their size.
     */
    private final float mShrinkAmount = 0.35f;
    /**
     * Fraction of half the list's length over which the shrinking happens; beyond it the minimum
     * scale applies.
     */
    private final float mShrinkDistance = 0.75f;

    public CenterZoomLayoutManager(Context context) {
        super(context);
    }

    public CenterZoomLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getOrientation() == VERTICAL) {
            // The parent scrolls first, so the scale is worked out from the children's new
            // positions; the scale takes effect only once a scroll has happened.
            int scrolled = super.scrollVerticallyBy(dy, recycler, state);
            float midpoint = getHeight() / 2.f;
            float d0 = 0.f;
            float d1 = mShrinkDistance * midpoint;
            float s0 = 1.f;
            float s1 = 1.f - mShrinkAmount;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float childMidpoint =
                        (getDecoratedBottom(child) + getDecoratedTop(child)) / 2.f;
                float d = Math.min(d1, Math.abs(midpoint - childMidpoint));
                // Linear mix from s0 to s1: with height 1000 the midpoint is 500 and d1 is 375, so
                // a child centered at 700 has d 200 and scale 1 - 0.35 × 200/375 ≈ 0.81, and one
                // 375 or more away gets 0.65.
                float scale = s0 + (s1 - s0) * (d - d0) / (d1 - d0);
                child.setScaleX(scale);
                child.setScaleY(scale);

            }
            return scrolled;
        } else {
            return 0;
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getOrientation() == HORIZONTAL) {
            int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
            float midpoint = getWidth() / 2.f;
            float d0 = 0.f;
            float d1 = mShrinkDistance * midpoint;
            float s0 = 1.f;
            float s1 = 1.f - mShrinkAmount;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float childMidpoint =
                        (getDecoratedRight(child) + getDecoratedLeft(child)) / 2.f;
                // Same clamp and linear mix as the vertical case, measured along the width.
                float d = Math.min(d1, Math.abs(midpoint - childMidpoint));
                float scale = s0 + (s1 - s0) * (d - d0) / (d1 - d0);
                child.setScaleX(scale);
                child.setScaleY(scale);

            }
            return scrolled;
        } else {
            return 0;
        }
    }
}
