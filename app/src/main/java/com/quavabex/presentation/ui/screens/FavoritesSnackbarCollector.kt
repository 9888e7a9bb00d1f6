/*
 * Collects the favorites view model's event flow for as long as the calling coroutine lives. Every
 * event is routed to one FavoritesSnackbarHandler, which is built once per invoke with the six
 * messages.
 */
package com.quavabex.presentation.ui.screens

import androidx.compose.material3.SnackbarHostState
import com.quavabex.presentation.viewmodels.MainScreenViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

// Shows a snackbar message for each favorites event emitted by the view model
internal class FavoritesSnackbarCollector(
    private val mainViewModel: MainScreenViewModel,
    private val snackBarHostState: SnackbarHostState,
    private val saveSuccessMessage: String,
    private val unSaveSuccessMessage: String,
    private val followSuccessMessage: String,
    private val unfollowSuccessMessage: String,
    private val followProgramSuccessMessage: String,
    private val unfollowProgramSuccessMessage: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // collectLatest cancels the handler still running for an earlier event when a new one
        // arrives. Because showSnackbar suspends while its message is on screen, a quick second
        // action replaces the first snackbar instead of queueing behind it. This call suspends
        // until the flow ends or the caller is cancelled.
        mainViewModel.favoritesViewModel.eventFlow.collectLatest(
            FavoritesSnackbarHandler(
                snackBarHostState,
                saveSuccessMessage,
                unSaveSuccessMessage,
                followSuccessMessage,
                unfollowSuccessMessage,
                followProgramSuccessMessage,
                unfollowProgramSuccessMessage
            )
        )
    }
}
