/*
 * Reacts to UI events raised on the favorite-topics screen. A topic tap makes the page view model
 * load that topic's url and stores the tapped index in the topics view model. A selector request
 * animates the bottom sheet open and then raises the flag that keeps it shown. Events of every
 * other kind are ignored.
 */
package com.quavabex.presentation.ui.screens

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState

import com.quavabex.presentation.ui.UIEvent
import com.quavabex.presentation.viewmodels.FavoriteTopicsViewModel
import com.quavabex.presentation.viewmodels.PageViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
internal class FavoriteTopicsEventHandler(
    private val pageViewModel: PageViewModel,
    private val favoriteTopicsViewModel: FavoriteTopicsViewModel,
    private val scope: CoroutineScope,
    private val sheetState: SheetState,
    private val showBottomSheet: MutableState<Boolean>
) : suspend (UIEvent) -> Unit {
    override suspend fun invoke(event: UIEvent) {
        when (event) {
            is UIEvent.NavigateToTopic -> {
                pageViewModel.loadPage(event.url)
                favoriteTopicsViewModel.currentIndex = event.index
            }

            is UIEvent.ShowTopicsSelector -> scope.launch { sheetState.show() }.invokeOnCompletion {
                // The show animation runs in a new coroutine, so invoke returns at once. The flag
                // is set only after that job completes, and only if the sheet really ended up
                // visible, so a cancelled show leaves showBottomSheet unchanged.
                if (sheetState.isVisible) showBottomSheet.value = true
            }

            else -> {}
        }
    }
}
