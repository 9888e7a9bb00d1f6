/*
 * Constrains the page list to span its parent from top to bottom, centered horizontally, with its
 * width stretched to fill the horizontal constraints.
 */
package com.quavabex.presentation.ui.screens

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object PageListConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            centerHorizontallyTo(parent)
            width = Dimension.fillToConstraints
        }
    }
}
