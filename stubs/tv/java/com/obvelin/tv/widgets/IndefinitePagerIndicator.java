// Stand-in for the IndefinitePagerIndicator library view (not served): one dot per item of a
// list, the first visible item's dot filled.
package com.obvelin.tv.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.kingfisher.easyviewindicator.RecyclerViewIndicator;

public class IndefinitePagerIndicator extends RecyclerViewIndicator {

    public IndefinitePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        setRecyclerView(recyclerView);
        forceUpdateItemCount();
    }
}
