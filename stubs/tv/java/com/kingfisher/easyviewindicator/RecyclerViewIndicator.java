// Stand-in for easyviewindicator (JitPack only, not served): one dot per item of a list,
// the first visible item's dot filled.
package com.kingfisher.easyviewindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;

    public RecyclerViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                invalidate();
            }
        });
    }

    public void forceUpdateItemCount() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int current = recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager
                ? ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() : 0;
        int count = recyclerView != null && recyclerView.getAdapter() != null ? recyclerView.getAdapter().getItemCount() : 0;
        float r = getHeight() / 3f, step = r * 3;
        float x = (getWidth() - step * (count - 1)) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(x + i * step, getHeight() / 2f, r, paint);
        }
    }
}
