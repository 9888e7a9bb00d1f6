// Stand-in for the carousel layout manager (not served): when a scroll ends, the nearest item moves to the centre.
package com.azoft.carousellayoutmanager;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CenterScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE || recyclerView.getChildCount() == 0) return;
        int centre = recyclerView.getWidth() / 2, best = Integer.MAX_VALUE;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int diff = (child.getLeft() + child.getRight()) / 2 - centre;
            if (Math.abs(diff) < Math.abs(best)) best = diff;
        }
        if (best != 0) recyclerView.smoothScrollBy(best, 0);
    }
}
