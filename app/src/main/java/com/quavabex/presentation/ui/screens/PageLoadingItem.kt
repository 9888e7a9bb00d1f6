/*
 * Picks one of the Shimmer composables by the ShimmerStyle given at construction and draws it as a
 * lazy list item. The choice is fixed per instance, so drawing a different style takes a new
 * PageLoadingItem. Styles not named in the when, such as BIG_LIST and REEL, draw ShimmerUnknown.
 */
package com.quavabex.presentation.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.quavabex.presentation.ui.items.components.ShimmerDetails
import com.quavabex.presentation.ui.items.components.ShimmerGrid
import com.quavabex.presentation.ui.items.components.ShimmerList
import com.quavabex.presentation.ui.items.components.ShimmerListCombo
import com.quavabex.presentation.ui.items.components.ShimmerListTiny
import com.quavabex.presentation.ui.items.components.ShimmerStyle
import com.quavabex.presentation.ui.items.components.ShimmerUnknown

internal class PageLoadingItem(private val loadingStyle: ShimmerStyle) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope
    ) {
        when (loadingStyle) {
            ShimmerStyle.COMBO -> ShimmerListCombo()
            ShimmerStyle.DETAILS -> ShimmerDetails()
            ShimmerStyle.LISTS -> ShimmerList()
            ShimmerStyle.TINY_LIST -> ShimmerListTiny()
            ShimmerStyle.GRID -> ShimmerGrid()
            // GRID3 uses the same ShimmerGrid as GRID, only with an argument of 3.
            ShimmerStyle.GRID3 -> ShimmerGrid(3)
            else -> ShimmerUnknown()
        }
    }
}
