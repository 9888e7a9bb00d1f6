/*
 * Holds a composable lambda that draws the ic_fullscreen drawable as an icon; Color.Unspecified
 * leaves the drawable's own colours untinted, and the menu string serves as its content
 * description.
 */
package com.quavabex.presentation.ui.screens

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.quavabex.R

object PlayerScreenParts {
  internal val fullscreenIcon: @Composable () -> Unit = {
    Icon(painter = painterResource(R.drawable.ic_fullscreen), contentDescription = stringResource(R.string.menu), tint = Color.Unspecified)
  }
}
