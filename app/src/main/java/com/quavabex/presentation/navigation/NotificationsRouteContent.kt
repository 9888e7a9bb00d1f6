/*
 * Renders NotificationsScreen for the notifications destination, passing on the navigation
 * controller and main view model given to the constructor. Unlike the page routes, it reads no
 * arguments from the back stack entry.
 */
package com.quavabex.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.quavabex.presentation.ui.screens.NotificationsScreen
import com.quavabex.presentation.viewmodels.MainScreenViewModel

internal class NotificationsRouteContent(
    private val navController: NavHostController,
    private val mainViewModel: MainScreenViewModel
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        NotificationsScreen(navController, mainViewModel)
    }
}
