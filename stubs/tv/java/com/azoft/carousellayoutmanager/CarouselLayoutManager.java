// Stand-in for the carousel layout manager (not served): a row whose items the post-layout
// listener scales by their distance from the centre.
package com.azoft.carousellayoutmanager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Unlike the library's own carousel manager, this one inherits LinearLayoutManager, so items sit
 * in a plain scrolling row and only their scale changes.
 */
public class CarouselLayoutManager extends LinearLayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    private CarouselZoomPostLayoutListener postLayoutListener;
    private int maxVisibleItems = 2;

    public CarouselLayoutManager(int orientation) {
        super((Context) null, orientation, false);
    }

    public void setPostLayoutListener(CarouselZoomPostLayoutListener listener) {
        postLayoutListener = listener;
    }

    public void setMaxVisibleItems(int maxVisibleItems) {
        this.maxVisibleItems = maxVisibleItems;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        scaleChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        scaleChildren();
        return scrolled;
    }

    private void scaleChildren() {
        if (postLayoutListener == null || getWidth() == 0) return;
        float centre = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Width 1000 with two visible items: a child centred at 750 gets (750 - 500) / 500 =
            // 0.5.
            float offset = ((child.getLeft() + child.getRight()) / 2f - centre) / (getWidth() / (float) maxVisibleItems);
            postLayoutListener.transformChild(child, offset);
        }
    }
}
