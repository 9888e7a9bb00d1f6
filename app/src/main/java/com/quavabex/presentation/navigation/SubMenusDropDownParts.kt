/*
 * Holds noTrailingIcon, a composable lambda with an empty body that draws nothing.
 */
package com.quavabex.presentation.navigation

import androidx.compose.runtime.Composable

internal object SubMenusDropDownParts {
  internal val noTrailingIcon: @Composable () -> Unit = {
  }
}
