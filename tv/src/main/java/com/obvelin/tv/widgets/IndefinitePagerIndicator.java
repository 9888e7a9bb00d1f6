package com.obvelin.tv.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.kingfisher.easyviewindicator.RecyclerViewIndicator;

/**
 * The project's page indicator for the sliders (widget_content_slider): one dot per item of the
 * list, the first visible item's dot filled.
 */
public class IndefinitePagerIndicator extends RecyclerViewIndicator {

    public IndefinitePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        setRecyclerView(recyclerView);
        forceUpdateItemCount();
    }
}
