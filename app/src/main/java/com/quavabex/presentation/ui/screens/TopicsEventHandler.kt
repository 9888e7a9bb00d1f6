/*
 * Reacts to UI events as a suspend function: a NavigateToTopic event makes the page view model
 * load that event's url, and every other event is ignored.
 */
package com.quavabex.presentation.ui.screens

import com.quavabex.presentation.ui.UIEvent
import com.quavabex.presentation.viewmodels.PageViewModel

internal class TopicsEventHandler(
    private val pageViewModel: PageViewModel
) : suspend (UIEvent) -> Unit {
    override suspend fun invoke(event: UIEvent) {
        when (event) {
            is UIEvent.NavigateToTopic -> {
                pageViewModel.loadPage(event.url)
            }

            else -> {}
        }
    }
}
