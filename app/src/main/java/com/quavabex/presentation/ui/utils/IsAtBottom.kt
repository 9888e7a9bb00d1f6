/*
 * Wraps the check in remember keyed on the state plus derivedStateOf, so callers recompose only
 * when the at-bottom result flips, not on every scroll frame.
 */
package com.quavabex.presentation.ui.utils

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember

// True when the last item of the list is visible and fully inside the viewport.
@Composable
fun LazyListState.isAtBottom(): Boolean = remember(this) {
    derivedStateOf {
        val visibleItemsInfo = layoutInfo.visibleItemsInfo
        // An empty list, or one with nothing laid out yet, never counts as at the bottom.
        if (layoutInfo.totalItemsCount == 0 || visibleItemsInfo.isEmpty()) {
            false
        } else {
            val lastVisibleItem = visibleItemsInfo.last()
            // Adding the bottom padding lets an item resting inside that padding still count, e.g.
            // end offset 800 plus padding 40 gives 840.
            val viewportHeight = layoutInfo.viewportEndOffset + layoutInfo.afterContentPadding

            // Indices are zero-based, so with 10 items the last has index 9; an item at offset 790
            // of size 50 ends at 840 and passes.
            lastVisibleItem.index + 1 == layoutInfo.totalItemsCount &&
                    lastVisibleItem.offset + lastVisibleItem.size <= viewportHeight
        }
    }
}.value
