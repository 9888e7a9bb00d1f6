/*
 * Builds the action bar for the time-notification mode. A Row holds only TimeActionbar, given the
 * view model's current post and favourites view model, with no font controls unlike
 * SaveShareActions.
 */
package com.quavabex.presentation.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import com.quavabex.presentation.ui.screens.menu.TimeActionbar
import com.quavabex.presentation.viewmodels.MainScreenViewModel

internal class TimeNotificationActions(private val mainViewModel: MainScreenViewModel) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        Row {
            TimeActionbar(
                post = mainViewModel.post,
                favoritesViewModel = mainViewModel.favoritesViewModel
            )
        }
    }
}
