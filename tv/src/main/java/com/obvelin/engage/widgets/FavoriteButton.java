/*
 * Favorite-only variant of the base widget: it inflates widget_favorite, binds the favorite icon
 * and progress bar, and attaches the favorite click handler while the base constructor is still
 * running, waiting for no stats reply.
 */
package com.obvelin.engage.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.Quavabex.R;

public class FavoriteButton extends BaseSocialWidget {
    public FavoriteButton(Context context) {
        super(context);
    }

    public FavoriteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavoriteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initializeViews() {
        inflateLayout(R.layout.widget_favorite);
        favoriteIcon = mainLayout.findViewById(R.id.favorite_button);
        progressBar = mainLayout.findViewById(R.id.progress_bar);
        setupOnClickListeners();
    }
}
