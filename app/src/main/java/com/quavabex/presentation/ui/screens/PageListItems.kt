/*
 * Fills the page's lazy list from the current PageState: an optional sticky header, then either a
 * loading placeholder or a search item followed by one entry per widget that has posts, chosen by
 * widget style, and finally a spacer while live audio plays. Several styles also set shared screen
 * state: the action bar type, the title resource and the current post. Some set it while the list
 * is built and others only when their item composes, so with several such widgets the last write
 * wins.
 */
package com.quavabex.presentation.ui.screens

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.quavabex.data.remote.dto.page.WidgetStyle
import com.quavabex.domain.model.page.ViewOptions
import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.states.PageState
import com.quavabex.presentation.ui.items.components.ShimmerStyle
import com.quavabex.presentation.ui.items.post.ContactUsItem
import com.quavabex.presentation.ui.items.post.DetailsAltItem
import com.quavabex.presentation.ui.items.post.DetailsProgramItem
import com.quavabex.presentation.ui.items.post.detailsAuthorItem
import com.quavabex.presentation.ui.items.widget.ListWidgetItem
import com.quavabex.presentation.ui.screens.menu.ActionbarType
import com.quavabex.presentation.viewmodels.FavoriteTopicsViewModel
import com.quavabex.presentation.viewmodels.MainScreenViewModel
import com.quavabex.presentation.viewmodels.PageViewModel
import com.quavabex.presentation.viewmodels.SubMenusViewModel

/**
 * An instance serves as the LazyColumn content builder. It keeps no state of its own and reads
 * everything from the captured arguments each time it is invoked.
 */
internal class PageListItems(
    private val subMenusViewModel: SubMenusViewModel?,
    private val favoriteTopicsViewModel: FavoriteTopicsViewModel?,
    private val state: PageState,
    private val mainViewModel: MainScreenViewModel,
    private val loadingStyle: ShimmerStyle,
    private val pageViewModel: PageViewModel,
    private val onRefresh: () -> Unit,
    private val context: Context,
    private val isDarkMode: Boolean,
    private val navController: NavHostController,
    private val postState: MutableState<Post>,
    private val titleResIdState: MutableIntState,
    private val lazyListState: LazyListState
) : Function1<LazyListScope, Unit> {
    @OptIn(ExperimentalFoundationApi::class)
    override fun invoke(listScope: LazyListScope) {
        // Sub-menus take precedence, so when both view models are given only the sub-menu header
        // is added. The header is added before the loading check, so it stays pinned even while
        // the page loads.
        if (subMenusViewModel != null) {
            listScope.stickyHeader { PageSubMenusHeader(mainViewModel, subMenusViewModel).invoke(this) }
        } else if (favoriteTopicsViewModel != null) {
            listScope.stickyHeader { PageTopicsHeader(mainViewModel, favoriteTopicsViewModel).invoke(this) }
        }
        // While loading, a single shimmer item replaces everything below the header.
        if (state.isLoading) {
            listScope.item { PageLoadingItem(loadingStyle).invoke(this) }
            return
        }

        // A null result and an empty widget list both leave only the header, with no search item.
        if (state.result?.widgets.isNullOrEmpty()) return

        listScope.item { PageSearchItem(pageViewModel, state, onRefresh).invoke(this) }

        // Dropping widgets without posts is what lets the branches below read widget.posts[0]
        // directly. For example, widgets with 3, 0 and 5 posts yield two entries.
        val visibleWidgets = state.result?.widgets?.filter { widget -> widget.posts.isNotEmpty() } ?: listOf()

        for (widget in visibleWidgets) {
            // For example, a page with a CAROUSEL widget followed by a DETAILS widget adds a
            // carousel item and then a details item. The details item changes the action bar only
            // once it composes.
            when (widget.style) {
                WidgetStyle.CAROUSEL, WidgetStyle.CAROUSEL_ALT -> {
                    listScope.item(
                        content = { PageCarouselWidgetItem(widget, navController, mainViewModel, state).invoke(this) }
                    )
                }

                // Podcast rows and tight rows share one row-widget item.
                WidgetStyle.PODCAST_ROW, WidgetStyle.ROW_TIGHT -> {
                    listScope.item(
                        content = { PageRowWidgetItem(widget, mainViewModel, navController, state).invoke(this) }
                    )
                }

                WidgetStyle.DETAILS -> {
                    listScope.item(
                        content = { PageDetailsWidgetItem(
                            context,
                            widget,
                            isDarkMode,
                            mainViewModel,
                            navController,
                            postState
                        ).invoke(this) }
                    )
                }

                // These writes run while the list is being built, not when an item composes, so
                // they apply even before the contact item scrolls into view. ContactUsItem adds
                // its own items to the scope.
                WidgetStyle.CONTACT_US -> {
                    listScope.ContactUsItem(context, widget, isDarkMode, mainViewModel, navController)
                    mainViewModel.actionbarType = ActionbarType.EMPTY
                    titleResIdState.intValue = WidgetStyle.CONTACT_US.titleResId
                    postState.value = widget.posts[0]
                }

                // detailsAuthorItem likewise adds its own items to the scope, and the title, share
                // action bar and post state are again set at build time.
                WidgetStyle.AUTHOR_DETAILS -> {
                    listScope.detailsAuthorItem(
                        mainViewModel.favoritesViewModel,
                        widget = widget,
                        mediaServer = mainViewModel.configs.mediaServer
                    )
                    titleResIdState.intValue = WidgetStyle.AUTHOR_DETAILS.titleResId
                    mainViewModel.actionbarType = ActionbarType.SHARE
                    postState.value = widget.posts[0]
                }

                // The podcast and episode branches differ only in their title resource. Both fall
                // back to the playlist view options and switch to the share-and-save action bar
                // when the item composes.
                WidgetStyle.PODCAST_DETAILS -> {
                    listScope.item {
                        DetailsAltItem(
                            context,
                            widget.posts[0],
                            mainViewModel,
                            widget.viewOptions ?: ViewOptions.playlist,
                            mainViewModel.configs.mediaServer,
                            mainViewModel.detailsFontSize
                        )
                        titleResIdState.intValue = WidgetStyle.PODCAST_DETAILS.titleResId
                        mainViewModel.actionbarType = ActionbarType.SHARE_SAVE
                        postState.value = widget.posts[0]
                    }
                }

                WidgetStyle.EPISODE_DETAILS -> {
                    listScope.item {
                        DetailsAltItem(
                            context,
                            widget.posts[0],
                            mainViewModel,
                            widget.viewOptions ?: ViewOptions.playlist,
                            mainViewModel.configs.mediaServer,
                            mainViewModel.detailsFontSize
                        )

                        titleResIdState.intValue = WidgetStyle.EPISODE_DETAILS.titleResId
                        mainViewModel.actionbarType = ActionbarType.SHARE_SAVE
                        postState.value = widget.posts[0]
                    }
                }

                // Program details use the time-notification action bar, set when the item
                // composes.
                WidgetStyle.PROGRAM_DETAILS -> {
                    listScope.item {
                        DetailsProgramItem(widget.posts[0], mainViewModel, mainViewModel.configs.mediaServer)
                        titleResIdState.intValue = WidgetStyle.PROGRAM_DETAILS.titleResId
                        mainViewModel.actionbarType = ActionbarType.TIME_NOTIFICATION
                        postState.value = widget.posts[0]
                    }
                }

                else -> {
                    // Any other style becomes a list widget. The single-widget test counts all
                    // widgets in the result, including those dropped for having no posts. So a
                    // page whose widgets hold 0 and 4 posts has size 2 and passes null, even
                    // though only one widget shows.
                    listScope.item {
                        ListWidgetItem(
                            widget,
                            mainViewModel,
                            navController,
                            mainViewModel.configs.mediaServer,
                            loadingStyle,
                            if (state.result?.widgets?.size == 1) lazyListState else null,
                            state.result!!.seo.screenName
                        )
                    }
                }
            }
        }

        // Leave room for the live audio player at the bottom
        if (mainViewModel.liveAudioViewModel.isPlayingLiveAudio) {
            // This check runs when the list content is built, so the spacer follows the playback
            // flag as read at that moment.
            listScope.item {
                Spacer(Modifier.height(120.dp))
            }
        }
    }
}
