/*
 * Holds a lazy-list item lambda that adds a spacer mediumPadding high, stored once so every caller
 * reuses the same instance.
 */
package com.quavabex.presentation.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.quavabex.presentation.ui.theme.mediumPadding

object OnBoardingScreensParts {
  internal val spacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(mediumPadding))
  }
}
