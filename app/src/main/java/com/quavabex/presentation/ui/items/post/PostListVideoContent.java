/*
 * Holds the ten arguments for rendering a video entry in a post list and exposes them as a Kotlin
 * two-argument function. The constructor fills the final fields once. Each invoke sends them,
 * followed by the composer and change value, to ListVideoKt.invokeListVideo and returns its
 * result. onClick and onLongClick are stored and forwarded without being run here.
 */
package com.quavabex.presentation.ui.items.post;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import com.quavabex.domain.model.page.ViewOptions;
import com.quavabex.domain.model.post.Post;
import com.quavabex.presentation.viewmodels.FavoritePostsViewModel;
import com.quavabex.utility.AnalyticsHelper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PostListVideoContent implements Function2 {

    public final Post post;
    public final Modifier modifier;
    public final FavoritePostsViewModel viewModel;
    public final String subtitle;
    public final ViewOptions viewOptions;
    public final Function0 onClick;
    public final Function0 onLongClick;
    public final AnalyticsHelper.ClickTrackInfo clickTrackInfo;
    public final int position;
    public final int count;

    /**
     * position and count are both int and the two callbacks share Function0, so a swap at the call
     * site still compiles; the order must match invokeListVideo's parameters.
     */
    public PostListVideoContent(Post post, Modifier modifier, FavoritePostsViewModel viewModel, String subtitle, ViewOptions viewOptions, Function0 onClick, Function0 onLongClick, AnalyticsHelper.ClickTrackInfo clickTrackInfo, int position, int count) {
        this.post = post;
        this.modifier = modifier;
        this.viewModel = viewModel;
        this.subtitle = subtitle;
        this.viewOptions = viewOptions;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.clickTrackInfo = clickTrackInfo;
        this.position = position;
        this.count = count;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // A first argument that is not a Composer, or a second that is not an Integer, makes the
        // cast throw ClassCastException; nulls pass through.
        return ListVideoKt.invokeListVideo(
            this.post,
            this.modifier,
            this.viewModel,
            this.subtitle,
            this.viewOptions,
            this.onClick,
            this.onLongClick,
            this.clickTrackInfo,
            this.position,
            this.count,
            (Composer) composer,
            (Integer) changed
        );
    }
}
