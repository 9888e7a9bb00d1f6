/*
 * Renders a home-screen carousel block: a greeting chosen by isNight, today's date and a dont_miss
 * heading, followed by a horizontal row of post cards drawn by listPostOverlay. CarouselWidget
 * lists every post in a plain LazyRow. CarouselWidget2 caps the row at eight posts, snaps flings
 * to centred cards and adds CustomPagerIndicator above them. In CarouselWidget2 one LazyListState
 * is shared by the LazyRow, the snapping fling behaviour and the indicator, so scrolling the row
 * is what moves the highlighted bar. Each card gets a size derived from the screen height and the
 * widget's view options, which default to ViewOptions.details.
 */
package com.quavabex.presentation.ui.items.widget

import androidx.compose.animation.core.EaseInOutCubic
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.quavabex.R
import com.quavabex.domain.model.page.ViewOptions
import com.quavabex.domain.model.page.Widget
import com.quavabex.presentation.ui.theme.ORANGE
import com.quavabex.presentation.ui.theme.bigPadding
import com.quavabex.presentation.ui.theme.mediumPadding
import com.quavabex.presentation.ui.theme.smallPadding
import com.quavabex.presentation.ui.utils.isAtBottom
import com.quavabex.presentation.viewmodels.MainScreenViewModel
import com.quavabex.utility.isNight
import com.quavabex.utility.today

import dev.chrisbanes.snapper.ExperimentalSnapperApi
import dev.chrisbanes.snapper.SnapOffsets
import dev.chrisbanes.snapper.SnapperLayoutInfo
import dev.chrisbanes.snapper.rememberSnapperFlingBehavior

import kotlin.math.min

/**
 * Lays out the greeting block in white text, then one card per post with no cap on count, no
 * snapping and no indicator. isSelected, navController, mediaServer, screenName and the view model
 * are passed unchanged to every card.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CarouselWidget(
    isSelected: Boolean = false,
    widget: Widget,
    navController: NavHostController,
    mediaServer: String,
    screenName: String,
    mainViewModel: MainScreenViewModel
) {

    Column(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.background)
            .fillMaxSize()
    ) {



        val pageCount = widget.posts.size
        val pagerState = rememberPagerState(
            pageCount = { pageCount },
            initialPage = 0
        )

        // The configuration is read here because the LazyRow builder below is not a composable
        // scope and cannot read LocalConfiguration.current itself.
        val configuration = LocalConfiguration.current
        Text(
            text = if (isNight())
                stringResource(R.string.good_night)
            else
                stringResource(
                    R.string.good_morning
                ),
            modifier = Modifier.padding(
                horizontal = bigPadding,
                vertical = smallPadding
            ),
            style = MaterialTheme.typography.headlineMedium,
            color = Color.White,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )

        Text(
            text = today,
            modifier = Modifier.padding(
                horizontal = bigPadding,
                vertical = smallPadding
            ),
            style = MaterialTheme.typography.bodyLarge,
            color = Color.White,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
        Text(
            text = stringResource(
                R.string.dont_miss
            ),
            modifier = Modifier.padding(
                horizontal = bigPadding,
                vertical = smallPadding
            ),
            style = MaterialTheme.typography.headlineMedium,
            color = Color.White,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
        // Slider area
        LazyRow {
            // Card size is the screen height minus 320dp left for the headings, so an 800dp-tall
            // screen gives 480dp cards.
            val size = configuration.screenHeightDp.dp - 320.dp
            items(
                widget.posts.size,
            ) {
                val post = widget.posts[it]
                // A widget without viewOptions falls back to ViewOptions.details for every card.
                listPostOverlay(
                    isSelected,
                    navController,
                    post,
                    mediaServer,
                    screenName,
                    mainViewModel,
                    size = size,
                    viewOptions = widget.viewOptions ?: ViewOptions.details
                )
            }
        }
    }
}

/**
 * Variant of the carousel that uses theme onSurface colours instead of white. It shows at most
 * eight posts, with a matching bar indicator above them.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalSnapperApi::class)
@Composable
fun CarouselWidget2(
    isSelected: Boolean = false,
    widget: Widget,
    navController: NavHostController,
    mediaServer: String,
    screenName: String,
    mainViewModel: MainScreenViewModel
) {
    // A widget without posts draws nothing at all, not even the headings.
    if (widget.posts.isEmpty()) return
    // Slider area
    val scrollState = rememberLazyListState()
    val configuration = LocalConfiguration.current
    // Both the bar count and the number of rendered cards use this cap, so the index into posts
    // stays in range. For example, 12 posts give 8 bars and 8 cards, and 3 posts give 3 of each.
    val pageCount = min(widget.posts.size, 8)
    val pagerState = rememberPagerState(
        pageCount = { pageCount },
        initialPage = 0
    )
    Column(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.background)
            .fillMaxSize()
    ) {

        Text(
            text = if (isNight())
                stringResource(R.string.good_night)
            else
                stringResource(
                    R.string.good_morning
                ),
            modifier = Modifier.padding(
                start = bigPadding,
                top = mediumPadding,
                bottom = smallPadding
            ),
            style = MaterialTheme.typography.headlineMedium,
            color = MaterialTheme.colorScheme.onSurface,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )

        Text(
            text = today,
            modifier = Modifier.padding(
                horizontal = bigPadding,
                vertical = smallPadding
            ),
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurface,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
        Text(
            text = stringResource(
                R.string.dont_miss
            ),
            modifier = Modifier.padding(
                horizontal = bigPadding,
                vertical = smallPadding
            ),
            style = MaterialTheme.typography.headlineMedium,
            color = MaterialTheme.colorScheme.onSurface,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )

        // Gets the same scrollState as the LazyRow below, so the highlighted bar follows the row's
        // first visible card.
        CustomPagerIndicator(
            modifier = Modifier.padding(
                start = bigPadding,
                top = mediumPadding
            ),
            count = pageCount,
            state = scrollState
        )

        val size = configuration.screenHeightDp.dp - 320.dp
        // A fling moves at most this many items away from where it started
        val maxItemFling = 3
        // Snaps each fling so a card comes to rest centred in the row. The snapIndex lambda clamps
        // the item the fling would reach: starting at item 2, a fling aiming at item 7 stops at
        // item 5. The lambda is kept in remember, so the same instance survives recompositions.
        val flingBehavior = rememberSnapperFlingBehavior(
            lazyListState = scrollState,
            snapOffsetForItem = SnapOffsets.Center,
            snapIndex = remember {
                { _: SnapperLayoutInfo, startIndex: Int, targetIndex: Int ->
                    targetIndex.coerceIn(startIndex - maxItemFling, startIndex + maxItemFling)
                }
            }
        )

        // Passing both scrollState and flingBehavior here lets the indicator and the snapping read
        // and drive the same scroll position.
        LazyRow(
            state = scrollState,
            horizontalArrangement = Arrangement.spacedBy(mediumPadding),  // The space in between to items
            flingBehavior = flingBehavior
        ) {
            items(
                pageCount,
            ) {
                val post = widget.posts[it]
                listPostOverlay(
                    isSelected,
                    navController,
                    post,
                    mediaServer,
                    screenName,
                    mainViewModel,
                    size = size,
                    viewOptions = widget.viewOptions ?: ViewOptions.details
                )
            }
        }


    }
}

/**
 * Draws count thin bars in a 150dp-wide row, one per item, and highlights the bar for the current
 * item of the given LazyListState. The current bar is wider, orange and opaque, while the others
 * are dimmed.
 */
@Composable
fun CustomPagerIndicator(
    modifier: Modifier,
    count: Int,
    state: LazyListState
) {

    // Once the list is scrolled to its end the last dot is the current one
    val currentPage = if (state.isAtBottom()) {
        // A row stopped at its end can still show several cards, so firstVisibleItemIndex may
        // never reach the last index. Without this branch the last bar would never be highlighted.
        count - 1
    } else {
        val firstVisibleIndex by remember {
            // derivedStateOf recomposes the indicator only when the first visible index changes,
            // not on every pixel of scroll offset.
            derivedStateOf {
                state.firstVisibleItemIndex
            }
        }
        firstVisibleIndex
    }

    // The Indicator
    Row(
        modifier = modifier
            .height(24.dp)
            .width(150.dp)
            .padding(start = 1.dp, bottom = bigPadding)
            .fillMaxWidth()
    ) {


        // Bars share the row width by weight: 1.5 for the current bar, 0.5 for earlier bars and 1
        // for later ones. With count 4 and current page 1, the weights 0.5, 1.5, 1 and 1 sum to 4,
        // so the current bar takes 1.5/4 of the width. Weight changes animate over 300ms with
        // EaseInOutCubic.
        repeat(count) { index ->
            val size by animateFloatAsState(
                targetValue = if (currentPage == index) 1.5f else if (index < currentPage) 0.5f else 1f,
                animationSpec = tween(durationMillis = 300, easing = EaseInOutCubic),
                label = "size"
            )

            // ORANGE marks the current bar. The others use onSurface, dimmed by the 0.3 alpha
            // applied below.
            val color = if (currentPage == index) ORANGE else MaterialTheme.colorScheme.onSurface
            // weight is a RowScope modifier, so the Box is built with the Row as receiver.
            with(this@Row) {
                Box(
                    modifier = Modifier
                        .padding(2.dp)
                        .alpha(if (currentPage == index) 1f else 0.3f)
                        .clip(RoundedCornerShape(2.dp))
                        .background(color)
                        .weight(size)
                        .height(4.dp),
                )
            }

        }
    }

}
