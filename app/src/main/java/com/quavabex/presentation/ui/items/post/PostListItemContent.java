/*
 * Captures a post list item's ten render arguments, including its click and long-click callbacks,
 * so the call can be made later as a Kotlin two-argument function. invoke passes the stored
 * values, the composer and the change value to ListItemKt.renderListItem and returns whatever that
 * returns. The callbacks are only stored and handed on, never called here.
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

public final class PostListItemContent implements Function2 {

    public final Post post;
    public final Modifier modifier;
    public final FavoritePostsViewModel viewModel;
    public final ViewOptions viewOptions;
    public final String title;
    public final Function0 onClick;
    public final Function0 onLongClick;
    public final AnalyticsHelper.ClickTrackInfo clickTrackInfo;
    public final int position;
    public final int flags;

    /**
     * onClick and onLongClick share the Function0 type, and position and flags are both int.
     * Swapping either pair at the call site compiles but hands each value to the other's
     * parameter.
     */
    public PostListItemContent(Post post, Modifier modifier, FavoritePostsViewModel viewModel, ViewOptions viewOptions, String title, Function0 onClick, Function0 onLongClick, AnalyticsHelper.ClickTrackInfo clickTrackInfo, int position, int flags) {
        this.post = post;
        this.modifier = modifier;
        this.viewModel = viewModel;
        this.viewOptions = viewOptions;
        this.title = title;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.clickTrackInfo = clickTrackInfo;
        this.position = position;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Throws ClassCastException when the arguments are not a Composer and an Integer; null
        // values pass the casts.
        return ListItemKt.renderListItem(
            this.post,
            this.modifier,
            this.viewModel,
            this.viewOptions,
            this.title,
            this.onClick,
            this.onLongClick,
            this.clickTrackInfo,
            this.position,
            this.flags,
            (Composer) composer,
            (Integer) changed
        );
    }
}
