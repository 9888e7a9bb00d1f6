/*
 * Compares the first visible item's scroll offset with the value saved by the previous call and
 * reports the result. The MutableIntState carries that value between calls, so every call must get
 * the same instance.
 */
package com.quavabex.presentation.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState

import com.quavabex.presentation.viewmodels.MainScreenViewModel

import kotlinx.coroutines.CoroutineScope

// Tells the view model whether the scroll offset has not grown since the previous check.
internal class PageScrollDirectionCheck(
    private val lazyListState: LazyListState,
    private val mainViewModel: MainScreenViewModel,
    private val previousScrollOffset: MutableIntState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val currentOffset = lazyListState.firstVisibleItemScrollOffset
        // Only the offset inside the first visible item counts, not its index: previous 120 with
        // current 80 or 120 gives true, and current 150 gives false.
        val isScrollingUp = currentOffset <= previousScrollOffset.intValue
        previousScrollOffset.intValue = currentOffset
        mainViewModel.updateScrollState(isScrollingUp)
    }
}
