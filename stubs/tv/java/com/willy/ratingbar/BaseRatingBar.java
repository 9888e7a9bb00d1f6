// Stand-in for SimpleRatingBar (com.willy.ratingbar, not served here): the platform RatingBar does the work.
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A platform RatingBar in this stub, unlike the library's LinearLayout-based bar.
 */
public class BaseRatingBar extends android.widget.RatingBar {
    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            if (fromUser)
                listener.onRatingChange(this, rating);
        });
    }
}
