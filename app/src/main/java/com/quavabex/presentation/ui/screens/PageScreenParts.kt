/*
 * Holds a lazy item lambda that adds 54 dp of empty vertical space; its LazyItemScope receiver
 * lets it be passed straight to item { }.
 */
package com.quavabex.presentation.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object PageScreenParts {
  internal val spacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(54.dp))
  }
}
