/*
 * Exposes SectionTitleIcon as a stored composable lambda instance, cast unchecked to the raw
 * (Composer, Int) function type.
 */
package com.quavabex.presentation.ui.items.widget

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

internal object SectionTitleParts {
    @Suppress("UNCHECKED_CAST")
    internal val icon: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1252297714, false, SectionTitleIcon) as Function2<Composer, Int, Unit>
}
