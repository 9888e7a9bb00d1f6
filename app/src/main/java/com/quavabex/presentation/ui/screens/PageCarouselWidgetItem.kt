/*
 * Draws a carousel widget as one lazy-list item. The alternative-design flag comes from the widget
 * style, the media server from the main configs, and the screen name from the page result.
 */
package com.quavabex.presentation.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import com.quavabex.data.remote.dto.page.WidgetStyle
import com.quavabex.domain.model.page.Widget
import com.quavabex.presentation.states.PageState
import com.quavabex.presentation.ui.items.widget.CarouselWidget2
import com.quavabex.presentation.viewmodels.MainScreenViewModel

internal class PageCarouselWidgetItem(
    private val widget: Widget,
    private val navController: NavHostController,
    private val mainViewModel: MainScreenViewModel,
    private val state: PageState
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope
    ) {
        // state.result is asserted non-null and throws if it is null. The page list adds this item
        // only after finding a result that has widgets.
        CarouselWidget2(
            widget.style == WidgetStyle.CAROUSEL_ALT,
            widget,
            navController,
            mainViewModel.configs.mediaServer,
            state.result!!.seo.screenName,
            mainViewModel
        )
    }
}
