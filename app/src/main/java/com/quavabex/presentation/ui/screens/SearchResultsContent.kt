/*
 * Fills a lazy list from SearchViewModel as it stands when the list content is built. It adds a
 * results title and one ListItem per post, a load-more button while hasMore is true, a spinner
 * while loading, and then a section of selected posts shown as one list widget. Each item is added
 * only when its condition holds. For example, 3 posts, hasMore true, not loading and 2 selected
 * posts give 8 items: title, 3 rows, button, divider, selected title and widget. Clicks navigate
 * through navController and record analytics tagged with screenName.
 */
package com.quavabex.presentation.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.quavabex.R
import com.quavabex.domain.model.page.ViewOptions
import com.quavabex.presentation.ui.items.post.ListItem
import com.quavabex.presentation.ui.items.widget.ListWidgetItem
import com.quavabex.presentation.ui.items.widget.SectionTitle
import com.quavabex.presentation.ui.utils.onPostDetailsClick
import com.quavabex.presentation.viewmodels.MainScreenViewModel
import com.quavabex.presentation.viewmodels.SearchViewModel
import com.quavabex.utility.AnalyticsHelper
import com.quavabex.utility.generateWidget

internal class SearchResultsContent(
    private val viewModel: SearchViewModel,
    private val screenName: String,
    private val navController: NavHostController,
    private val mainViewModel: MainScreenViewModel
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // The title needs at least one post; with none, items(0) below adds nothing either, so an
        // empty result shows no results section at all.
        if (viewModel.state.value.result.posts.isNotEmpty())
            lazyColumn.item {
                SectionTitle(
                    Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.surface),
                    stringResource(R.string.search_results_label),
                    "",
                    navController,
                    AnalyticsHelper.ClickTrackInfo.searchResultTitleClick(
                        screenName,
                        stringResource(R.string.search_results_label)
                    )
                )
            }
        // The row count is the current posts size, and each row reads its post by index, which is
        // also passed to the click analytics as its position.
        lazyColumn.items(viewModel.state.value.result.posts.size) { index ->
            val post = viewModel.state.value.result.posts[index]
            // Rows use the details view options and the favourites view model from
            // MainScreenViewModel; tapping a row calls onPostDetailsClick with the nav controller
            // and post.id.
            ListItem(
                post = post,
                model = mainViewModel.favoritesViewModel,
                viewOptions = ViewOptions.details,
                mediaServer = mainViewModel.configs.mediaServer,
                onClick = {
                    onPostDetailsClick(
                        navController, post.id,
                        clickTrackInfo = AnalyticsHelper.ClickTrackInfo.notificationsPostClickInfo(
                            screenName,
                            index,
                            post.title
                        )
                    )
                },
                onMediaClick = {},
                shareTrackInfo = AnalyticsHelper.ClickTrackInfo.notificationsPostShareInfo(screenName, index, "")
            )
        }
        // hasMore gates the button; a click first asks the view model for more results and then
        // records the load-more click.
        if (viewModel.hasMore) {
            lazyColumn.item {
                Box(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    IconButton(
                        modifier = Modifier
                            .size(54.dp)
                            .align(Alignment.Center),
                        onClick = {
                            viewModel.loadMore()
                            AnalyticsHelper.trackClick(
                                AnalyticsHelper.ClickTrackInfo.searchLoadMoreInfo(
                                    screenName
                                )
                            )
                        },
                        content = SearchScreenParts.refreshIcon
                    )
                }

            }
        }
        // The spinner is added after the results and the button, so both can show while further
        // results load.
        if (viewModel.state.value.isLoading) {
            lazyColumn.item {
                CircularProgressIndicator(
                    modifier = Modifier
                        .size(70.dp)
                        .padding(15.dp)
                )
            }
        }
        // The divider is added only when results sit above the selected section, so with no
        // results the selected title starts the list.
        if (viewModel.selectedPosts.isNotEmpty()) {
            if (viewModel.state.value.result.posts.isNotEmpty())
                lazyColumn.item {
                    HorizontalDivider()
                }
            lazyColumn.item {
                SectionTitle(
                    Modifier.fillMaxWidth(),
                    stringResource(R.string.selected_posts_label),
                    "",
                    navController,
                    AnalyticsHelper.ClickTrackInfo.searchTitleClick(
                        screenName, viewModel.widgetCode.value,
                        stringResource(R.string.selected_posts_label)
                    )
                )
            }
            lazyColumn.item {
                // generateWidget wraps the selected posts in a LIST-style widget with details view
                // options, so they render through ListWidgetItem rather than as ListItem rows, and
                // no list state is passed.
                ListWidgetItem(
                    generateWidget(viewModel.selectedPosts),
                    mainViewModel,
                    navController,
                    mainViewModel.configs.mediaServer,
                    listState = null,
                    screenName = screenName
                )
            }
        }
    }
}
