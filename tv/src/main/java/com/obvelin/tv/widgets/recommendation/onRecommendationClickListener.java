package com.obvelin.tv.widgets.recommendation;

import com.solvemex.android.sdk.widgets.SolvemexPost;

import java.util.List;

/** A tap on the recommended post at index in posts. */
public interface onRecommendationClickListener {
    void onClick(int index, List<SolvemexPost> posts);
}
