/*
 * Holds two reusable composable slots for the drawer: an orange 50 dp night-mode icon and an empty
 * one.
 */
package com.quavabex.presentation.navigation

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.quavabex.R
import com.quavabex.presentation.ui.theme.ORANGE

internal object DrawerNavigationParts {
  internal val nightModeIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_dark_mode),
        contentDescription = stringResource(R.string.night_mode),
        modifier = Modifier.size(50.dp),
        tint = ORANGE,
        )
  }

  /**
   * Draws nothing, for places that need a slot lambda but no icon.
   */
  internal val noIcon: @Composable () -> Unit = {
  }
}
