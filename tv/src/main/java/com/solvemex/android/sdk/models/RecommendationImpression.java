package com.solvemex.android.sdk.models;

import com.solvemex.android.sdk.SolvemexTracker;
import com.solvemex.android.sdk.widgets.Widget;

/** A recommendation widget shown on a page, with the posts it shows. */
public class RecommendationImpression {
    public SolvemexPageView pageView;
    public Widget widget;

    public RecommendationImpression(SolvemexPageView pageView, Widget widget) {
        this.pageView = pageView;
        this.widget = widget;
    }

    public static void sendRecommendationImpression(RecommendationImpression impression, SolvemexTracker tracker) {
        tracker.send("impression", impression);
    }
}
