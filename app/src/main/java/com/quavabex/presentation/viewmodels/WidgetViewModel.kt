/*
 * Holds the display state for one page widget and fetches further pages of its posts on demand.
 * The constructor seeds WidgetState with the given widget, then loadMore calls GetPageUseCase with
 * nextPageLink, collects the flow and appends the first returned widget's posts to the posts
 * already shown. nextPageLink and previousPostCount carry over between calls: a fetch happens only
 * while the previous page had at least six posts, and nextPageLink is blanked once paging stops.
 * getColumnsCount and getStyle derive layout from the widget style, and onPostClick routes a tap
 * according to viewOptions.action.
 */
package com.quavabex.presentation.viewmodels

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.quavabex.OctipulseApp
import com.quavabex.core.util.Resource
import com.quavabex.data.remote.dto.page.WidgetStyle
import com.quavabex.domain.model.page.ViewOptions
import com.quavabex.domain.model.page.Widget
import com.quavabex.domain.model.post.Post
import com.quavabex.domain.use_case.GetPageUseCase
import com.quavabex.presentation.ui.utils.WindowType
import com.quavabex.presentation.ui.utils.onPlayVideoClick
import com.quavabex.presentation.ui.utils.onPostDetailsClick
import com.quavabex.utility.AnalyticsHelper
import com.quavabex.utility.CrashlyticsHelper
import com.quavabex.utility.getComboItemStyle
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class WidgetViewModel(val widget: Widget) : ViewModel() {
    var state = mutableStateOf(WidgetState())
    private var getPageUseCase: GetPageUseCase = OctipulseApp.module.pageUseCase
    var nextPageLink by mutableStateOf(widget.loadMoreLink)
    var previousPostCount by mutableIntStateOf(0)
    /**
     * Falls back to ViewOptions.details when the widget has none; getColumnsCount later sets flags
     * on whichever object this is.
     */
    val viewOptions = widget.viewOptions ?: ViewOptions.details

    init {
        state.value = state.value.copy(
            result = widget,
            isLoading = false
        )
        // Seeding the count with the initial posts lets the first loadMore pass its six-post
        // check, so 10 initial posts allow a fetch while 4 do not.
        previousPostCount = widget.posts.size
    }

    private fun getPost(index: Int, posts: List<Post>) = posts[index]

    fun getColumnsCount(isTablet: Boolean): Int {

        var columnsCount =
            when (widget.style) {
                WidgetStyle.GRID -> {
                    2
                }
                WidgetStyle.GRID_TINY -> {
                    // These flags are set only as a side effect of this call, so they stay
                    // unchanged until getColumnsCount has run with GRID_TINY.
                    viewOptions.hideDate = true
                    viewOptions.hidePlayButton = true
                    3
                }
                else ->
                    1
            }

        // Tablets double the count: GRID gives 4, GRID_TINY gives 6 and every other style gives 2.
        if (isTablet)
           columnsCount *= 2

        return columnsCount
    }

    fun getStyle(
        index: Int,
        isArgument: Boolean,
        currentWindowType: WindowType,
    ): WidgetStyle {
        var widgetStyle = widget.style
        // Combo items are resolved first, so an item that resolves to LIST_BIG can still be
        // switched to LIST_VIDEO below.
        if (widgetStyle == WidgetStyle.LIST_COMBO)
            widgetStyle = getComboItemStyle(currentWindowType, index)

        if (widgetStyle == WidgetStyle.LIST_BIG && isArgument)
            widgetStyle = WidgetStyle.LIST_VIDEO

        return widgetStyle
    }

    private var loadPageJob: Job? = null

    fun loadMore(
    ) {
        // Keep paging only while the previous page returned at least 6 posts
        if (previousPostCount >= 6) {
            // Cancelling the previous job means only one page request runs at a time, and a
            // repeated call restarts with the current nextPageLink.
            loadPageJob?.cancel()
            loadPageJob =
                viewModelScope.launch {
                    CrashlyticsHelper.setCustomKeys(nextPageLink)
                    getPageUseCase(nextPageLink).onEach { result ->
                        when (result) {
                            is Resource.Success -> {
                                state.value = state.value.copy(isLoading = false)
                                // Only the first widget of the returned page is used; if the page
                                // has no widgets, state and nextPageLink stay as they were.
                                result.data?.widgets?.takeIf { it.isNotEmpty() }?.let { list ->
                                    val widget = list.first()

                                    // An empty page ends paging by blanking the link.
                                    if (widget.posts.isEmpty()) {
                                        nextPageLink = ""
                                    } else {
                                        // The merged widget keeps code, title, style, moreLink and
                                        // viewOptions from the constructor's widget but takes
                                        // loadMoreLink from the fetched one, and its posts are the
                                        // current list plus the new ones, e.g. 10 + 6 gives 16.
                                        state.value =
                                            state.value.copy(
                                                result =
                                                Widget(
                                                    code = this@WidgetViewModel.widget.code,
                                                    title = this@WidgetViewModel.widget.title,
                                                    style = this@WidgetViewModel.widget.style,
                                                    moreLink = this@WidgetViewModel.widget.moreLink,
                                                    loadMoreLink = widget.loadMoreLink,
                                                    posts = (
                                                            (state.value.result?.posts ?: listOf()) +
                                                                    widget.posts
                                                        ).toList(),
                                                    viewOptions =
                                                    this@WidgetViewModel.widget.viewOptions,
                                                ),
                                                isLoading = false,
                                            )
                                        nextPageLink = widget.loadMoreLink
                                        // This count gates the next loadMore, so a page of 5 posts
                                        // stops further fetches.
                                        previousPostCount = widget.posts.size
                                    }
                                }
                            }

                            is Resource.Loading -> {
                                state.value = state.value.copy(isLoading = true)
                            }

                            else -> {
                                // Any result that is neither success nor loading clears the
                                // spinner and stops paging.
                                state.value = state.value.copy(isLoading = false)
                                nextPageLink = ""
                            }
                        }
                    }.launchIn(this)
                }
        } else {
            // With fewer than six posts last time, paging ends without a request.
            nextPageLink = ""
        }
    }

    /**
     * Returns a lambda rather than acting directly; nothing plays until the caller invokes it.
     */
    fun onPlayClick(
        postId: Int,
        mediaServer: String,
        context: Context,
        posts: List<Post>,
        clickTrackInfo: AnalyticsHelper.ClickTrackInfo
    ) = {
        onPlayVideoClick(
            context,
            posts,
            postId,
            mediaServer,
            clickTrackInfo
        )
    }

    /**
     * Also returns a lambda. PLAYLIST plays the tapped post with click info marked as a widget
     * post play using the post's title, IMAGE_VIEWER does nothing, and other actions open post
     * details; an index outside posts throws.
     */
    fun onPostClick(
        navController: NavHostController,
        index: Int,
        mediaServer: String,
        context: Context,
        clickTrackInfo: AnalyticsHelper.ClickTrackInfo,
        posts: List<Post>
    ) = {
        when (viewOptions.action) {
            ViewOptions.ActionType.PLAYLIST ->
                onPlayClick(
                    postId = getPost(index, posts).id,
                    mediaServer = mediaServer,
                    context = context,
                    posts,
                    clickTrackInfo.copy(
                        clickTrackInfo.screenName,
                        AnalyticsHelper.ClickContainer.widget,
                        posts[index].title,
                        clickTrackInfo.widgetCode,
                        clickTrackInfo.pageIndex,
                        clickTrackInfo.itemIndex,
                        AnalyticsHelper.ClickType.post,
                        AnalyticsHelper.ButtonName.play,
                        ""
                    )
                ).invoke()

            ViewOptions.ActionType.IMAGE_VIEWER -> {}
            else -> onPostDetailsClick(navController, getPost(index, posts).id, clickTrackInfo)
        }
    }

    /**
     * Result is the widget with all posts loaded so far; isLoading reflects the latest page
     * request.
     */
    data class WidgetState(
        val result: Widget? = null,
        val isLoading: Boolean = false,
    )
}
