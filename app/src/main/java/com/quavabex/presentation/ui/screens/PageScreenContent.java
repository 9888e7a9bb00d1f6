/*
 * Bundles the twelve arguments of a page screen render call, from size and loading state to
 * shimmer settings, so it can run as a Kotlin two-argument function. invoke forwards the final
 * fields, the composer and the change value to PageScreenKt.invokePageScreen and returns that
 * result.
 */
package com.quavabex.presentation.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.navigation.NavHostController;

import com.quavabex.presentation.ui.items.components.ShimmerStyle;
import com.quavabex.presentation.viewmodels.MainScreenViewModel;

import kotlin.jvm.functions.Function2;

public final class PageScreenContent implements Function2 {

    public final int width;
    public final int height;
    /**
     * Boxed Boolean, so it may hold null as well as true or false; the value is forwarded
     * unchanged.
     */
    public final Boolean loading;
    public final NavHostController navController;
    public final MainScreenViewModel viewModel;
    public final String route;
    public final boolean showShimmer;
    public final String message;
    public final boolean enabled;
    public final ShimmerStyle shimmerStyle;
    public final int padding;
    public final int count;

    /**
     * width, height, padding and count are all int, and showShimmer and enabled are both boolean,
     * so reordering these arguments compiles but feeds the wrong values to invokePageScreen.
     */
    public PageScreenContent(int width, int height, Boolean loading, NavHostController navController, MainScreenViewModel viewModel, String route, boolean showShimmer, String message, boolean enabled, ShimmerStyle shimmerStyle, int padding, int count) {
        this.width = width;
        this.height = height;
        this.loading = loading;
        this.navController = navController;
        this.viewModel = viewModel;
        this.route = route;
        this.showShimmer = showShimmer;
        this.message = message;
        this.enabled = enabled;
        this.shimmerStyle = shimmerStyle;
        this.padding = padding;
        this.count = count;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The casts require a Composer and an Integer; other types throw ClassCastException, while
        // null does not.
        return PageScreenKt.invokePageScreen(
            this.width,
            this.height,
            this.loading,
            this.navController,
            this.viewModel,
            this.route,
            this.showShimmer,
            this.message,
            this.enabled,
            this.shimmerStyle,
            this.padding,
            this.count,
            (Composer) composer,
            (Integer) changed
        );
    }
}
