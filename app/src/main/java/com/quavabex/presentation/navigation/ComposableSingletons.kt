package com.quavabex.presentation.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("UNCHECKED_CAST")
object ComposableSingletonsTopicsDropDownKt {
  internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
      -29829457, false, ComposableSingletonsTopicsDropDownKtClosure.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(212869212,
      false, @Composable { it: Composer, i: Int ->
    // Skip recomposition when nothing changed
    if (i and 0x0000000b != 0x00000002 || !it.skipping) {
      DropDownItemTitle("+", true)
    } else {
      it.skipToGroupEnd()
    }
  }) as Function2<Composer, Int, Unit>
}
