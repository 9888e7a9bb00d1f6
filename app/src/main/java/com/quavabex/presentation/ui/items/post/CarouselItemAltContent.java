/*
 * Packages twelve carousel item arguments into an object that Kotlin code can call as a
 * two-argument function. The constructor stores the values in final fields. Each call to invoke
 * hands them, in the same order, to CarouselItemAltKt.renderCarouselItemAlt, together with the
 * composer and change value it receives, and returns that call's result. The fields never change
 * after construction, so every invocation repeats the render call with the same captured
 * arguments.
 */
package com.quavabex.presentation.ui.items.post;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.navigation.NavHostController;

import com.quavabex.domain.model.page.ViewOptions;
import com.quavabex.domain.model.post.Post;

import kotlin.jvm.functions.Function2;

public final class CarouselItemAltContent implements Function2 {

    public final Modifier modifier;
    public final Post post;
    public final float width;
    public final NavHostController navController;
    public final ViewOptions viewOptions;
    public final String imageUrl;
    public final String title;
    public final int position;
    public final float aspectRatio;
    public final String subtitle;
    public final int itemCount;
    public final int columns;

    /**
     * Parameter order matches the render call's argument order. title and subtitle share a type,
     * as do position, itemCount and columns, so swapping any of them still compiles but passes
     * values to the wrong parameters.
     */
    public CarouselItemAltContent(Modifier modifier, Post post, float width, NavHostController navController, ViewOptions viewOptions, String imageUrl, String title, int position, float aspectRatio, String subtitle, int itemCount, int columns) {
        this.modifier = modifier;
        this.post = post;
        this.width = width;
        this.navController = navController;
        this.viewOptions = viewOptions;
        this.imageUrl = imageUrl;
        this.title = title;
        this.position = position;
        this.aspectRatio = aspectRatio;
        this.subtitle = subtitle;
        this.itemCount = itemCount;
        this.columns = columns;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The casts make invoke throw ClassCastException if the first argument is not a Composer
        // or the second is not an Integer; a null passes either cast unchanged.
        return CarouselItemAltKt.renderCarouselItemAlt(
            this.modifier,
            this.post,
            this.width,
            this.navController,
            this.viewOptions,
            this.imageUrl,
            this.title,
            this.position,
            this.aspectRatio,
            this.subtitle,
            this.itemCount,
            this.columns,
            (Composer) composer,
            (Integer) changed
        );
    }
}
