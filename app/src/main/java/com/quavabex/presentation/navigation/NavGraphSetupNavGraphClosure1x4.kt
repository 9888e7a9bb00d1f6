package com.quavabex.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.quavabex.presentation.ui.screens.PageScreen
import com.quavabex.presentation.viewmodels.MainScreenViewModel
import com.quavabex.utility.parseLoadingStyle
import java.net.URLDecoder

internal class NavGraphSetupNavGraphClosure1x4(
    private val navController: NavHostController,
    private val mainViewModel: MainScreenViewModel
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStack: NavBackStackEntry
    ) {
        val url = backStack.arguments?.getString("url") ?: ""
        val mainIndex = (backStack.arguments?.getString("main_index") ?: "-1").toInt()
        val subIndex = (backStack.arguments?.getString("sub_index") ?: "-1").toInt()

        // No "is_dark" argument means no theme override
        val isDark = if (backStack.arguments?.getString("is_dark").isNullOrEmpty()) null else
            backStack.arguments?.getString("is_dark") == "is_dark"

        PageScreen(
            mainMenuIndex = mainIndex, subMenuIndex = subIndex, darkModePage = isDark,
            navController = navController,
            mainViewModel = mainViewModel,
            url = URLDecoder.decode(url, "utf-8"),
            shimmerStyle = url.parseLoadingStyle()
        )
    }
}
