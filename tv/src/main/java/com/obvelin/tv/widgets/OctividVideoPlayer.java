/*
 * Extends the ExoPlayer PlayerView with constructors that keep the context, and an initialize step
 * that inflates a player layout and stores the activity.
 */
package com.obvelin.tv.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.android.exoplayer2.ui.PlayerView;
import com.obvelin.tv.R;

public class OctividVideoPlayer extends PlayerView {

    Context context;
    Activity activity;

    ViewGroup mainLayout;

    /**
     * Has a single mode, CHROMELESS.
     */
    public enum StreamingUIMode {
        CHROMELESS
    }

    public OctividVideoPlayer(Context context) {
        super(context);
        this.context = context;
    }

    public OctividVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public OctividVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void initialize(Activity activity, String apiKey, StreamingUIMode uiMode) {

        // Inflated with no parent, so the layout is held in mainLayout but is not attached to this
        // view.
        mainLayout = (ViewGroup) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.octivid_player_view, null);

        this.activity = activity;

    }


}
