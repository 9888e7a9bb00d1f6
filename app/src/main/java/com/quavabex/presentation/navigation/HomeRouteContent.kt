package com.quavabex.presentation.navigation

import android.content.Context
import android.content.Intent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.quavabex.presentation.ui.utils.onMenuClick
import com.quavabex.presentation.viewmodels.MainScreenViewModel

/**
 * Handles back press from the main graph:
 * - If (on home) -> opens the first entry of the main menu
 * - If (not on home) -> the first press records the time, a second press within 3 seconds finishes the app.
 */
internal class HomeRouteContent(
    private val navController: NavHostController,
    private val mainViewModel: MainScreenViewModel,
    private val pressedTime: MutableLongState,
    private val context: Context
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val activeRoute = navController.currentDestination?.route ?: ""
        when (activeRoute) {
            Screen.HomeScreen.route -> {
                onMenuClick(
                    navController = navController,
                    item = mainViewModel.configs.mainMenu[0],
                    info = null
                )
            }
            else -> LaunchedEffect(Unit) {
                // Ask user to press again to exit: once per arrival, not on each recomposition while home leaves
                if (pressedTime.longValue + 3000 < System.currentTimeMillis()) {
                    pressedTime.longValue = System.currentTimeMillis()
                } else {
                    context.sendBroadcast(Intent("action.FINISH"))
                }
            }
        }
    }
}
