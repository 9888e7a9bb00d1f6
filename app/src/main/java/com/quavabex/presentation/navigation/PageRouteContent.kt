/*
 * Opens a generic page from a route's url argument. The url is URL-decoded as UTF-8 and given to
 * PageScreen with both menu indexes at -1 and a fixed ShimmerStyle.UNKNOWN loading look.
 */
package com.quavabex.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.quavabex.presentation.ui.items.components.ShimmerStyle
import com.quavabex.presentation.ui.screens.PageScreen
import com.quavabex.presentation.viewmodels.MainScreenViewModel
import java.net.URLDecoder

internal class PageRouteContent(
    private val navController: NavHostController,
    private val mainViewModel: MainScreenViewModel
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val url = backStackEntry.arguments?.getString("url") ?: ""

        // Unlike MainMenuRouteContent and TopicsRouteContent, this route does not parse the
        // loading style from the url. The -1 indexes match what MainMenuRouteContent uses when its
        // indexes are absent.
        PageScreen(
            mainMenuIndex = -1, subMenuIndex = -1,
            navController = navController,
            mainViewModel = mainViewModel,
            url = URLDecoder.decode(url, "utf-8"),
            shimmerStyle = ShimmerStyle.UNKNOWN
        )
    }
}
