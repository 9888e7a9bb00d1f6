/*
 * Draws one page widget as a titled card of posts and asks its view model for the next page once
 * the outer list is scrolled to its end. A WidgetViewModel is created per widget and supplies the
 * state, column count, per-post style and click handlers. Each post is sent to a row renderer
 * chosen by that style. When more posts are loading, a shimmer placeholder shows under the card.
 * Only the section title is drawn until the state holds at least one post.
 */
package com.quavabex.presentation.ui.items.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.quavabex.data.remote.dto.page.WidgetStyle
import com.quavabex.domain.model.page.ViewOptions
import com.quavabex.domain.model.page.Widget
import com.quavabex.presentation.ui.items.components.ShimmerStyle
import com.quavabex.presentation.ui.items.post.DetailsCoverage
import com.quavabex.presentation.ui.items.post.GridItem
import com.quavabex.presentation.ui.items.post.ListAuthorItem
import com.quavabex.presentation.ui.items.post.ListBigItem
import com.quavabex.presentation.ui.items.post.ListEpisodeItem
import com.quavabex.presentation.ui.items.post.ListItem
import com.quavabex.presentation.ui.items.post.ListTinyItemAlt
import com.quavabex.presentation.ui.items.post.ListTinyItem
import com.quavabex.presentation.ui.items.post.ListVideo
import com.quavabex.presentation.ui.theme.bigPadding
import com.quavabex.presentation.ui.theme.itemCardCorners_big
import com.quavabex.presentation.ui.theme.itemCardCorners_medium
import com.quavabex.presentation.ui.theme.itemCardElevation
import com.quavabex.presentation.ui.theme.mediumPadding
import com.quavabex.presentation.ui.theme.smallPadding
import com.quavabex.presentation.ui.theme.tinyPadding
import com.quavabex.presentation.ui.utils.isAtBottom
import com.quavabex.presentation.ui.utils.rememberWindowInfo
import com.quavabex.presentation.viewmodels.MainScreenViewModel
import com.quavabex.presentation.viewmodels.WidgetViewModel
import com.quavabex.utility.AnalyticsHelper
import com.quavabex.utility.Shimmer

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ListWidgetItem(
    widget: Widget,
    mainViewModel: MainScreenViewModel,
    navController: NavHostController,
    mediaServer: String,
    showLoadingShimmerEffect: ShimmerStyle? = ShimmerStyle.COMBO,
    listState: LazyListState? = null,
    screenName: String
) {
    // Keyed on the widget, so a different widget instance gets a new model and nothing loaded by
    // the previous model is carried over.
    val widgetModel = remember(widget) { WidgetViewModel(widget) }

    // The title is drawn even when there are no posts; the empty string and the two -1 values fill
    // tracking slots that have no post behind them.
    SectionTitle(modifier = Modifier,
        title = widgetModel.widget.title,
        moreLink = widgetModel.widget.moreLink,
        controller =  navController, clickTrackInfo = AnalyticsHelper.ClickTrackInfo(screenName, AnalyticsHelper.ClickContainer.widget, "", widget.code, -1, -1, clickType = AnalyticsHelper.ClickType.menu, buttonName = AnalyticsHelper.ButtonName.title, itemTitle = widgetModel.widget.title))
    // The state is read once here, and every check below (loading flag, result, posts) uses this
    // same value for the whole composition.
    val state = widgetModel.state.value
    // This guard also keeps the posts[0] lookup below from failing on an empty list.
    if (state.result != null && state.result.posts.isNotEmpty()) {
        // Null when no listState is passed, so neither paging nor the shimmer can start for such a
        // widget.
        val isAtBottom = listState?.isAtBottom()
        // Load the next page once the list has been scrolled to its end
        LaunchedEffect(key1 = isAtBottom) {
            // The effect restarts only when isAtBottom changes, so staying at the bottom triggers
            // at most one load per arrival there. A model that has recorded fewer than six posts
            // never pages.
            if (isAtBottom == true &&
                !state.isLoading && widgetModel.previousPostCount >= 6) {
                widgetModel.loadMore()
            }
        }
        // A widget without its own view options is drawn with ViewOptions.details.
        val viewOptions = widgetModel.widget.viewOptions ?: ViewOptions.details
        val isBigScreen = rememberWindowInfo().isBigScreen()
        val columnCount = widgetModel.getColumnsCount(isBigScreen)
        // Each item takes a fraction of the row width, so a column count of 3 gives each item one
        // third of the row before padding.
        val itemModifier = Modifier
            .fillMaxWidth(1f / columnCount)
            .padding(horizontal = tinyPadding, vertical = mediumPadding)
            .clip(RoundedCornerShape(itemCardCorners_medium))
        val isFirstNew = state.result.posts[0].isNew
        // Only the top corners grow when the first post is new; the bottom corners keep the medium
        // radius.
        val newMarkCardCorners = if (isFirstNew) itemCardCorners_big else itemCardCorners_medium
        val borderRoundness = RoundedCornerShape(
            topStart = newMarkCardCorners,
            topEnd = newMarkCardCorners,
            bottomStart = itemCardCorners_medium,
            bottomEnd = itemCardCorners_medium)
        // showBox decides padding, container colour and elevation together; without it the card
        // uses the background colour with no padding or elevation, so it looks like plain content.
        ElevatedCard(
            modifier = Modifier.padding(if (viewOptions.showBox) smallPadding else 0.dp),
            colors = CardDefaults.cardColors(containerColor = if (viewOptions.showBox) MaterialTheme.colorScheme.surfaceVariant else MaterialTheme.colorScheme.background),
            shape = borderRoundness,
            elevation = CardDefaults.cardElevation(defaultElevation = if (viewOptions.showBox) itemCardElevation else 0.dp),
        ){
            FlowRow(modifier = Modifier.fillMaxWidth().align(Alignment.CenterHorizontally),
                horizontalArrangement = Arrangement.Start,
                verticalArrangement = Arrangement.Top,
                maxItemsInEachRow = columnCount + rememberWindowInfo().listColumns) {
                state.result.posts.forEachIndexed { i, post ->
                    val onClick = widgetModel.onPostClick(navController, i, mediaServer, LocalContext.current, AnalyticsHelper.ClickTrackInfo.postClickInfo(screenName, i, i/widgetModel.previousPostCount, state.result.code, post.title), state.result.posts)
                    val onPlayClicked = widgetModel.onPlayClick(post.id, mediaServer, LocalContext.current, state.result.posts, AnalyticsHelper.ClickTrackInfo.mediaClickInfo(screenName, i, i/widgetModel.previousPostCount, widget.code, post.title))
                    val listClickInfo = AnalyticsHelper.ClickTrackInfo.postShareClickInfo(screenName, i, i/widgetModel.previousPostCount, widget.code, post.title)
                    // TopEnd alignment places anything layered over the item at its top-right
                    // corner.
                    Box (contentAlignment = Alignment.TopEnd) {
                        // The style is chosen per post from its index, whether it is a video, and
                        // the window type, so a single widget can mix row layouts.
                        when(widgetModel.getStyle(i, state.result.posts[i].isVideo(), rememberWindowInfo().type)) {
                            // The grid styles are the only ones that use itemModifier, so only
                            // they follow the column width and clipped corners.
                            WidgetStyle.GRID -> GridItem(
                                modifier = itemModifier,
                                post = post,
                                viewOptions = viewOptions,
                                mediaServer = mediaServer,
                                onClick = onClick,
                                onMediaClick = onPlayClicked
                            )
                            // The tiny grid variant forces a square image and one line of text.
                            WidgetStyle.GRID_TINY -> GridItem(
                                modifier = itemModifier,
                                post = post,
                                viewOptions = viewOptions,
                                maxLines = 1,
                                aspectRatio = 1.0f,
                                mediaServer = mediaServer,
                                onClick = onClick,
                                onMediaClick = onPlayClicked
                            )
                            WidgetStyle.LIST -> {
                                ListItem(post = post,
                                    viewOptions = viewOptions,
                                    mediaServer = mediaServer,
                                    onClick = onClick,
                                    onMediaClick = onPlayClicked,
                                    shareTrackInfo = listClickInfo,
                                    model = mainViewModel.favoritesViewModel)
                            }
                            WidgetStyle.LIST_VIDEO -> ListVideo(
                                post = post,
                                favoritesViewModel = mainViewModel.favoritesViewModel,
                                mediaServer = mediaServer,
                                viewOptions = viewOptions,
                                onClick = onClick,
                                onMediaClick = onPlayClicked,
                                shareTrackInfo = listClickInfo,
                            )
                            WidgetStyle.LIST_AUTHOR -> ListAuthorItem(
                                viewOptions = viewOptions,
                                onClick = onClick,
                                mediaServer = mediaServer,
                                post = post,
                                favoritesViewModel = mainViewModel.favoritesViewModel,
                                shareTrackInfo = listClickInfo,
                            )
                            WidgetStyle.LIST_BIG -> ListBigItem(
                                viewOptions = viewOptions,
                                onClick = onClick,
                                mediaServer = mediaServer,
                                onMediaClick = onPlayClicked,
                                post = post,
                                favoritesViewModel = mainViewModel.favoritesViewModel,
                                shareTrackInfo = listClickInfo,
                            )
                            // Coverage details get no click or media handlers from this widget.
                            WidgetStyle.COVERAGE_DETAILS -> DetailsCoverage(
                                mediaServer = mediaServer,
                                post = post,
                                favoritesViewModel = mainViewModel.favoritesViewModel,
                                shareTrackInfo = listClickInfo,
                            )
                            // Episode rows get a post click handler but no media or share
                            // handlers.
                            WidgetStyle.LIST_EPISODES -> ListEpisodeItem(
                                viewOptions = viewOptions,
                                mediaServer = mediaServer,
                                onClick = onClick,
                                post = post,
                            )
                            WidgetStyle.LIST_TINY -> {
                                // Only a new post at index 0 gets the alternate tiny row, and its
                                // shadow leaves the bottom-start corner square.
                                if (post.isNew && i == 0) {
                                    val mod = Modifier
                                        .shadow(
                                            elevation = 5.dp,
                                            shape = RoundedCornerShape(
                                                topStart = itemCardCorners_big, topEnd = itemCardCorners_big,
                                                bottomEnd = itemCardCorners_big, bottomStart = 0.dp
                                            )
                                        )
                                    ListTinyItemAlt(post = post, modifier = mod, shareTrackInfo = listClickInfo,)
                                } else {
                                    // The last post is marked as headline; with a single post that
                                    // is not new, that post is both first and last and so becomes
                                    // the headline.
                                    ListTinyItem(post = post, isHeadline = i == state.result.posts.size - 1, shareTrackInfo = listClickInfo,)
                                }
                            }
                            else -> {
                                ListItem(post = post,
                                    viewOptions = viewOptions,
                                    mediaServer = mediaServer,
                                    onClick = onClick,
                                    onMediaClick = onPlayClicked,
                                    shareTrackInfo = listClickInfo,
                                    model = mainViewModel.favoritesViewModel)
                            }
                        }
                    }
                }
            }
        }
        // A null shimmer style draws nothing. The shimmer needs a non-empty next page link, a load
        // in progress, the list at its bottom and at least ten recorded posts, which is a higher
        // threshold than the six needed to start loading.
        showLoadingShimmerEffect?.Shimmer(working = widgetModel.nextPageLink.isNotEmpty() && state.isLoading && isAtBottom == true && widgetModel.previousPostCount >= 10)
        // This spacer belongs to the posts branch, so a widget showing only its title adds no
        // extra gap.
        Spacer(modifier = Modifier.size(bigPadding))
    }
}
