/*
 * Places the carousel item's divider at the parent's start edge, with its top level with the top
 * of the image reference given to the constructor.
 */
package com.quavabex.presentation.ui.items.post

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class CarouselItemDividerConstraints(
    private val image: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            start.linkTo(parent.start)
            top.linkTo(image.top)
        }
    }
}
