/*
 * Draws one page widget as a RowWidgetItem inside a lazy list, passing the media server from the
 * main view model's configs, the nav controller and the screen name from the page's SEO data.
 */
package com.quavabex.presentation.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import com.quavabex.domain.model.page.Widget
import com.quavabex.presentation.states.PageState
import com.quavabex.presentation.ui.items.widget.RowWidgetItem
import com.quavabex.presentation.viewmodels.MainScreenViewModel

internal class PageRowWidgetItem(
    private val widget: Widget,
    private val mainViewModel: MainScreenViewModel,
    private val navController: NavHostController,
    private val state: PageState
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // state.result must be set before this item is composed; the !! throws when it is null.
        RowWidgetItem(
            widget, mainViewModel.configs.mediaServer, navController,
            state.result!!.seo.screenName
        )
    }
}
