/*
 * Pins the carousel item's actions to the top-end corner of the parent, as a single shared
 * ConstrainScope function that captures no references.
 */
package com.quavabex.presentation.ui.items.post

import androidx.constraintlayout.compose.ConstrainScope

internal object CarouselItemActionsConstraints : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            top.linkTo(parent.top)
            end.linkTo(parent.end)
        }
    }

}
