/*
 * A click is built from the page view and widget fields. sendWidgetClick then attaches the post
 * and sends the whole object, serialized by Gson, as a "click" event.
 */
package com.solvemex.android.sdk.models;

import com.solvemex.android.sdk.SolvemexTracker;
import com.solvemex.android.sdk.widgets.MicroSolvemexPost;

/** A tap on a recommended post: the widget, the post's position, rank and logic. */
public class SolvemexWidgetClick {
    public SolvemexPageView pageView;
    public String widgetId;
    public int position;
    public double rank;
    public String logic;
    public MicroSolvemexPost post;

    public SolvemexWidgetClick(SolvemexPageView pageView, String widgetId, int position, double rank, String logic) {
        this.pageView = pageView;
        this.widgetId = widgetId;
        this.position = position;
        this.rank = rank;
        this.logic = logic;
    }

    public static void sendWidgetClick(SolvemexWidgetClick click, SolvemexTracker tracker, MicroSolvemexPost post) {
        // Set just before sending so that it appears in the JSON; it stays on the passed object
        // afterwards.
        click.post = post;
        tracker.send("click", click);
    }
}
