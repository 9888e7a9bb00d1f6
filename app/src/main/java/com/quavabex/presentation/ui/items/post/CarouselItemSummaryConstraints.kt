/*
 * Constrains the carousel summary to span the title's width, from its start to its end, with its
 * bottom anchored as ViewOptions decides.
 */
package com.quavabex.presentation.ui.items.post

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

import com.quavabex.domain.model.page.ViewOptions

internal class CarouselItemSummaryConstraints(
    private val title: ConstrainedLayoutReference,
    private val viewOptions: ViewOptions,
    private val country: ConstrainedLayoutReference,
    private val image: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            // With hideTerm true but hideDate false, the bottom still goes to country.top; only
            // both flags true switch it to image.top.
            start.linkTo(title.start)
            // Bottom -> Top of Country + Date if they are visible or Top of the image
            bottom.linkTo(
                if (viewOptions.hideTerm && viewOptions.hideDate) image.top
                else country.top
            )
            end.linkTo(title.end)
        }
    }

}
