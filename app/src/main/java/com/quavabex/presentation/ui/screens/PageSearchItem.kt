/*
 * Wraps PageSearchInput as a lazy list item, forwarding the page view model, which may be null,
 * the page state and the refresh callback unchanged.
 */
package com.quavabex.presentation.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.quavabex.presentation.states.PageState
import com.quavabex.presentation.ui.items.components.PageSearchInput
import com.quavabex.presentation.viewmodels.PageViewModel

internal class PageSearchItem(
    private val pageViewModel: PageViewModel?,
    private val state: PageState,
    private val onRefresh: () -> Unit
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope
    ) {
        PageSearchInput(pageViewModel, state, onRefresh)
    }
}
