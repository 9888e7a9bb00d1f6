package com.quavabex.presentation.navigation

import androidx.compose.runtime.Composable

internal object SubMenusDropDownSingletons {
  internal val lambda1: @Composable () -> Unit = {
  }
}
