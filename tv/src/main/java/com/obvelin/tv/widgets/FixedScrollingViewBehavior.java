/*
 * Changes how a view below an AppBarLayout in a CoordinatorLayout is measured when its height is
 * MATCH_PARENT. The view is sized to the space left under the app bar plus the bar's scroll range,
 * so it still fills the screen when the bar collapses. When there is no laid-out AppBarLayout
 * among its dependencies, or the height is not MATCH_PARENT, it returns false so the parent
 * measures the view in its usual way.
 */
package com.obvelin.tv.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

public class FixedScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {
    public FixedScrollingViewBehavior() {
    }

    public FixedScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        final int childLpHeight = child.getLayoutParams().height;
        if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
            final List<View> dependencies = parent.getDependencies(child);
            if (dependencies.isEmpty()) {
                // Returning false hands measuring back to CoordinatorLayout's default.
                return false;
            }

            final AppBarLayout appBarLayout = findFirstAppBarLayout(dependencies);
            // The app bar's measured height and scroll range are trusted only after it has been
            // laid out at least once.
            if (appBarLayout != null && ViewCompat.isLaidOut(appBarLayout)) {
                if (ViewCompat.getFitsSystemWindows(appBarLayout)) {
                    // The child fits system windows when the app bar does, so the two stay inset
                    // the same way.
                    ViewCompat.setFitsSystemWindows(child, true);
                }

                final int availableHeight = parent.getHeight() - appBarLayout.getMeasuredHeight();
                // For example, a 1000 px parent, a 300 px app bar with a 200 px scroll range and
                // no height used give 700 + min(200, 1000) = 900 px.
                final int height = availableHeight + Math.min(appBarLayout.getTotalScrollRange(), parent.getHeight() - heightUsed);

                // Now measure using the dependency's height
                final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height,
                        View.MeasureSpec.EXACTLY);

                parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed,
                        heightMeasureSpec, heightUsed);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first AppBarLayout in list order, or null when the list has none.
     */
    private static AppBarLayout findFirstAppBarLayout(List<View> views) {
        final int size = views.size();
        for (int i = 0; i < size; i++) {
            final View view = views.get(i);
            if (view instanceof AppBarLayout) {
                return (AppBarLayout) view;
            }
        }
        return null;
    }

}
