/*
 * Holds the fourteen arguments of a carousel item render call, including the screen's
 * MainScreenViewModel, and exposes them as a Kotlin two-argument function. Construction assigns
 * each reference or number to a final field. invoke forwards those fields in constructor order,
 * plus the composer and change value, to CarouselItemKt.renderCarouselItem and returns its result.
 * Nothing here reads or alters the captured objects.
 */
package com.quavabex.presentation.ui.items.post;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.navigation.NavHostController;

import com.quavabex.domain.model.page.ViewOptions;
import com.quavabex.domain.model.post.Post;
import com.quavabex.presentation.viewmodels.MainScreenViewModel;

import kotlin.jvm.functions.Function2;

public final class CarouselItemContent implements Function2 {

    public final Modifier modifier;
    public final Post post;
    public final NavHostController navController;
    public final ViewOptions viewOptions;
    public final float spacing;
    public final String imageUrl;
    public final String title;
    public final int position;
    public final float elevation;
    public final MainScreenViewModel viewModel;
    public final String subtitle;
    public final int columns;
    public final int rows;
    public final int count;

    /**
     * Several parameters are interchangeable by type: imageUrl, title and subtitle are Strings,
     * spacing and elevation are floats, and position, columns, rows and count are ints. A
     * reordered call site therefore compiles silently, so keep this order aligned with
     * renderCarouselItem.
     */
    public CarouselItemContent(Modifier modifier, Post post, NavHostController navController, ViewOptions viewOptions, float spacing, String imageUrl, String title, int position, float elevation, MainScreenViewModel viewModel, String subtitle, int columns, int rows, int count) {
        this.modifier = modifier;
        this.post = post;
        this.navController = navController;
        this.viewOptions = viewOptions;
        this.spacing = spacing;
        this.imageUrl = imageUrl;
        this.title = title;
        this.position = position;
        this.elevation = elevation;
        this.viewModel = viewModel;
        this.subtitle = subtitle;
        this.columns = columns;
        this.rows = rows;
        this.count = count;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The casts need a Composer first and an Integer second; anything else throws
        // ClassCastException before the render function runs, while null reaches it unchanged.
        return CarouselItemKt.renderCarouselItem(
            this.modifier,
            this.post,
            this.navController,
            this.viewOptions,
            this.spacing,
            this.imageUrl,
            this.title,
            this.position,
            this.elevation,
            this.viewModel,
            this.subtitle,
            this.columns,
            this.rows,
            this.count,
            (Composer) composer,
            (Integer) changed
        );
    }
}
