/*
 * Constraint block that links an element's top and bottom to the parent's, which centres it
 * vertically and leaves its horizontal placement unconstrained.
 */
package com.quavabex.presentation.ui.screens

import androidx.constraintlayout.compose.ConstrainScope

internal object SearchGridConstraints: (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(anchor = parent.top)
            bottom.linkTo(anchor = parent.bottom)
        }
    }

}
