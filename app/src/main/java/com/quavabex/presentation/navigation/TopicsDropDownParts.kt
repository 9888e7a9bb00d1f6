/*
 * Wraps two pieces of drop-down content with composableLambdaInstance, each under its own fixed
 * key and untracked. emptyContent reuses TopicsDropDownEmptyContent.INSTANCE, and plusTitle draws
 * a "+" title in the selected state.
 */
package com.quavabex.presentation.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("UNCHECKED_CAST")
object TopicsDropDownParts {
  /**
   * The casts back to Function2 are why the unchecked-cast warning is suppressed on the object.
   */
  internal val emptyContent: Function2<Composer, Int, Unit> = composableLambdaInstance(
      -29829457, false, TopicsDropDownEmptyContent.INSTANCE) as Function2<Composer, Int, Unit>

  internal val plusTitle: Function2<Composer, Int, Unit> = composableLambdaInstance(212869212,
      false, @Composable { composer: Composer, changed: Int ->
    // Skip recomposition when nothing changed
    if (changed and 0x0000000b != 0x00000002 || !composer.skipping) {
      DropDownItemTitle("+", true)
    } else {
      composer.skipToGroupEnd()
    }
  }) as Function2<Composer, Int, Unit>
}
