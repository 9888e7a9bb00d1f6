/*
 * Holds the two onboarding destinations as composable lambdas with the scope-and-entry shape that
 * navigation destination content takes. Each one draws its screen and then an enabled BackHandler
 * whose onBack does nothing.
 */
package com.quavabex.presentation.navigation

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.quavabex.presentation.ui.screens.OnBoardingEndScreen
import com.quavabex.presentation.ui.screens.OnBoardingStartScreen

internal object OnBoardingNavGraphParts {
  // Back presses are swallowed while onboarding is shown
  internal val startScreen: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    OnBoardingStartScreen()
    BackHandler(enabled = true, onBack = {})
  }

  internal val endScreen: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    OnBoardingEndScreen()
    BackHandler(enabled = true, onBack = {})
  }
}
