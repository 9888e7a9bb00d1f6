/*
 * Builds the action bar buttons for a post. A Row always holds SaveShareActionbar, fed the view
 * model's current post and favourites view model, and puts FontManageActionbar before it only when
 * actionbarType is SAVE_SHARE_FONT.
 */
package com.quavabex.presentation.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import com.quavabex.presentation.ui.screens.menu.ActionbarType
import com.quavabex.presentation.ui.screens.menu.FontManageActionbar
import com.quavabex.presentation.ui.screens.menu.SaveShareActionbar
import com.quavabex.presentation.viewmodels.MainScreenViewModel

internal class SaveShareActions(private val mainViewModel: MainScreenViewModel) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        Row {
            // Any other actionbar type shows the save and share buttons alone.
            if (mainViewModel.actionbarType == ActionbarType.SAVE_SHARE_FONT) {
                FontManageActionbar(
                    mainViewModel = mainViewModel
                )
            }

            SaveShareActionbar(
                post = mainViewModel.post,
                favoritesViewModel = mainViewModel.favoritesViewModel
            )
        }
    }
}
