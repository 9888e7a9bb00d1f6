package com.quavabex.presentation.ui.items.post

import androidx.compose.runtime.DisposableEffectResult

import com.quavabex.presentation.viewmodels.MainScreenViewModel

/**
 * Resets the page background color when the details item leaves the composition.
 */
class DetailsItemBackgroundReset(
    private val mainViewModel: MainScreenViewModel
) : DisposableEffectResult {
    override fun dispose() {
        mainViewModel.pageBackgroundColor = null
    }
}
