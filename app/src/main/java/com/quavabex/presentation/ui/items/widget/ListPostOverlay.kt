package com.quavabex.presentation.ui.items.widget

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavHostController
import com.quavabex.domain.model.page.ViewOptions
import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.ui.items.post.CarouselItem
import com.quavabex.presentation.ui.items.post.CarouselItemAlt
import com.quavabex.presentation.ui.theme.mediumPadding
import com.quavabex.presentation.viewmodels.MainScreenViewModel

/**
 * One card of the carousel widgets: the post's image with its title over it, drawn with the
 * alternative card when the widget asks for it, else with the regular one, [size] high.
 */
@Composable
fun listPostOverlay(
    isSelected: Boolean,
    navController: NavHostController,
    post: Post,
    mediaServer: String,
    screenName: String,
    mainViewModel: MainScreenViewModel,
    size: Dp,
    viewOptions: ViewOptions
) {
    Box(
        modifier = Modifier.padding(
            horizontal = mediumPadding
        )
    ) {
        if (isSelected) {
            CarouselItemAlt(
                modifier = Modifier.height(size),
                post = post,
                navController = navController,
                viewOptions = viewOptions,
                widgetCode = "",
                screenName = screenName,
                position = 0,
                heightFraction = 1f,
                mediaServer = mediaServer
            )
        } else {
            CarouselItem(
                // a portrait card: [size] high, two thirds of that wide
                modifier = Modifier.width(size * 0.6666667f),
                post = post,
                navController = navController,
                viewOptions = viewOptions,
                width = size,
                widgetCode = "",
                screenName = screenName,
                postIndex = 0,
                mainViewModel = mainViewModel,
                mediaServer = mediaServer
            )
        }
    }
}
