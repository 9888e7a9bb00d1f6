/*
 * Shows the settings screen and, on each composition, hands the localized settings label to the
 * main view model's addTitle before drawing SettingsScreen.
 */
package com.quavabex.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.quavabex.R
import com.quavabex.presentation.ui.screens.SettingsScreen
import com.quavabex.presentation.viewmodels.MainScreenViewModel

internal class SettingsRouteContent(
    private val mainViewModel: MainScreenViewModel,
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // This call sits in the composable body, not in an effect, so it runs again on every
        // recomposition.
        mainViewModel.addTitle(stringResource(id = R.string.settings_label))
        SettingsScreen(navController)
    }
}
