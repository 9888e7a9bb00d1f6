/*
 * Supplies the per-index content for a lazy list of one carousel widget's posts. The class is
 * built once with the widget, design flag, navigation, screen name, size, media server and main
 * view model, and the lazy list invokes it for every index. Each call looks up the post at that
 * index and hands it to one of two carousel cards. Both cards get the widget's view options, or
 * the details options as a fallback.
 */
package com.quavabex.presentation.ui.items.widget

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.quavabex.domain.model.page.ViewOptions
import com.quavabex.domain.model.page.Widget
import com.quavabex.presentation.ui.items.post.CarouselItem
import com.quavabex.presentation.ui.items.post.CarouselItemAlt
import com.quavabex.presentation.ui.theme.mediumPadding
import com.quavabex.presentation.viewmodels.MainScreenViewModel

/**
 * Lazy item content of the carousel widget: the post at the given index, drawn with
 * either the alternative or the regular carousel card inside a padded box.
 */
internal class CarouselWidgetItemContent(
    val widget: Widget,
    val useAltDesign: Boolean,
    val navController: NavHostController,
    val screenName: String,
    val height: Float,
    val mediaServer: String,
    val mainViewModel: MainScreenViewModel
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Padding goes on all four sides, unlike the horizontal-only variant, so each card gets
        // mediumPadding of space above and below as well as beside it.
        Box(
            modifier = Modifier.padding(mediumPadding)
        ) {
            // The index must be below widget.posts.size, or this lookup throws.
            val post = widget.posts[index]
            if (useAltDesign) {
                // heightFraction receives the Float exactly as it was passed to the constructor.
                CarouselItemAlt(
                    post = post,
                    viewOptions = widget.viewOptions ?: ViewOptions.details,
                    widgetCode = widget.code,
                    navController = navController,
                    screenName = screenName,
                    position = index,
                    heightFraction = height,
                    mediaServer = mediaServer
                )

            } else {
                // The same Float becomes a dp width here. For example, 180f gives width = 180.dp,
                // but a heightFraction of 180f on the alternative card.
                CarouselItem(
                    post = post,
                    viewOptions = widget.viewOptions ?: ViewOptions.details,
                    widgetCode = widget.code,
                    navController = navController,
                    screenName = screenName,
                    postIndex = index,
                    width = height.dp,
                    mainViewModel = mainViewModel,
                    mediaServer = mediaServer
                )
            }
        }
    }
}
