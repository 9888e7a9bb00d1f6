/*
 * Turns the six save, unsave, follow and unfollow success events into snackbars, each using the
 * message passed in for that kind. Every other event is ignored.
 */
package com.quavabex.presentation.ui.screens

import androidx.compose.material3.SnackbarHostState
import com.quavabex.presentation.ui.UIEvent

// Shows the snackbar message that matches each UI event
internal class FavoritesSnackbarHandler(
    private val snackBarHostState: SnackbarHostState,
    private val saveSuccessMessage: String,
    private val unSaveSuccessMessage: String,
    private val followSuccessMessage: String,
    private val unfollowSuccessMessage: String,
    private val followProgramSuccessMessage: String,
    private val unfollowProgramSuccessMessage: String
) : suspend (UIEvent) -> Unit {

    /**
     * Each branch suspends inside showSnackbar until the snackbar is dismissed or times out, so
     * the caller's coroutine is held for that long. SnackbarHostState shows one snackbar at a
     * time, so concurrent callers wait their turn.
     */
    override suspend fun invoke(event: UIEvent) {
        // Author and program follows map to separate messages: ShowFollowAuthorSuccessSnackBar
        // shows followSuccessMessage, while ShowFollowProgramSuccessSnackBar shows
        // followProgramSuccessMessage.
        when (event) {
            is UIEvent.ShowSaveSuccessSnackBar -> {
                snackBarHostState.showSnackbar(saveSuccessMessage)
            }

            is UIEvent.ShowUnSaveSuccessSnackBar -> {
                snackBarHostState.showSnackbar(unSaveSuccessMessage)
            }

            is UIEvent.ShowFollowAuthorSuccessSnackBar -> {
                snackBarHostState.showSnackbar(followSuccessMessage)
            }

            is UIEvent.ShowUnFollowAuthorSuccessSnackBar -> {
                snackBarHostState.showSnackbar(unfollowSuccessMessage)
            }

            is UIEvent.ShowFollowProgramSuccessSnackBar -> {
                snackBarHostState.showSnackbar(followProgramSuccessMessage)
            }

            is UIEvent.ShowUnFollowProgramSuccessSnackBar -> {
                snackBarHostState.showSnackbar(unfollowProgramSuccessMessage)
            }
            else -> {}
        }
    }
}
