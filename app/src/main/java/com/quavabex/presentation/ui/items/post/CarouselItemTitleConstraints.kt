/*
 * Aligns the carousel title's start and top with the image reference and stretches its end to the
 * parent's end.
 */
package com.quavabex.presentation.ui.items.post

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class CarouselItemTitleConstraints(
    private val image: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            start.linkTo(image.start)
            top.linkTo(image.top)
            end.linkTo(parent.end)
        }
    }
}
