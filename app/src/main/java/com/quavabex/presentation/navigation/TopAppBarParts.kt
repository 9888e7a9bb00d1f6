/*
 * Holds the burger menu icon as a composable lambda. It is an Image of R.drawable.ic_burger, 40 dp
 * square, with the localized menu string as its content description; padding() with no arguments
 * adds no space.
 */
package com.quavabex.presentation.navigation

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.quavabex.R

internal object TopAppBarParts {
  internal val burgerIcon: @Composable () -> Unit = {
    Image(
        painter = painterResource(R.drawable.ic_burger),
        contentDescription = stringResource(R.string.menu),
        modifier = Modifier
            .size(40.dp)
            .padding(),
        )
  }
}
