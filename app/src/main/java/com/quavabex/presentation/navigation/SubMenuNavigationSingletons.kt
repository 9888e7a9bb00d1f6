package com.quavabex.presentation.navigation

import androidx.compose.runtime.Composable

internal object SubMenuNavigationSingletons {
  internal val lambda1: @Composable () -> Unit = {
  }
}
