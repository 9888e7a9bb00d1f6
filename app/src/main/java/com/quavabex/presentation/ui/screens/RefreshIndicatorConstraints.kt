/*
 * Constraint block for ConstraintLayout that places an element directly below the given main
 * reference and centres it horizontally by linking both its start and its end to the parent.
 */
package com.quavabex.presentation.ui.screens

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class RefreshIndicatorConstraints(
    private val main: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        with(constrainScope) {
            top.linkTo(main.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
    }
}
