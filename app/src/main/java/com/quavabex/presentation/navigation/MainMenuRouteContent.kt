/*
 * Turns a main-menu route's string arguments into a PageScreen. It reads the url, the two menu
 * indexes and an optional dark-mode flag from the back stack entry, and hands them on with the
 * shared controller and view model.
 */
package com.quavabex.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.quavabex.presentation.ui.screens.PageScreen
import com.quavabex.presentation.viewmodels.MainScreenViewModel
import com.quavabex.utility.parseLoadingStyle
import java.net.URLDecoder

internal class MainMenuRouteContent(
    private val navController: NavHostController,
    private val mainViewModel: MainScreenViewModel
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val url = backStackEntry.arguments?.getString("url") ?: ""
        // A missing index falls back to "-1" before toInt, so an absent main_index gives -1, while
        // a non-numeric value throws NumberFormatException.
        val mainIndex = (backStackEntry.arguments?.getString("main_index") ?: "-1").toInt()
        val subIndex = (backStackEntry.arguments?.getString("sub_index") ?: "-1").toInt()

        // No "is_dark" argument means no theme override
        val isDark = if (backStackEntry.arguments?.getString("is_dark").isNullOrEmpty()) null else
            backStackEntry.arguments?.getString("is_dark") == "is_dark"

        // PageScreen gets the decoded url, but parseLoadingStyle reads the url as it arrived in
        // the route; an "is_dark" value of "is_dark" gives true and any other non-empty value
        // gives false.
        PageScreen(
            mainMenuIndex = mainIndex, subMenuIndex = subIndex, darkModePage = isDark,
            navController = navController,
            mainViewModel = mainViewModel,
            url = URLDecoder.decode(url, "utf-8"),
            shimmerStyle = url.parseLoadingStyle()
        )
    }
}
