/*
 * Composable content in raw Composer-and-changed-mask form that draws nothing. It only calls
 * skipToGroupEnd when the mask check passes and the composer is skipping.
 */
package com.quavabex.presentation.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

internal class TopicsDropDownEmptyContent : Function2<Composer, Int, Unit> {
  override fun invoke(composer: Composer, changed: Int) {
    if (changed and 0b1011 != 0b0010 || !composer.skipping) {
    } else {
      composer.skipToGroupEnd()
    }
  }

  companion object {
    @JvmField
    val INSTANCE = TopicsDropDownEmptyContent()
  }
}
