/*
 * Loads a page through PageViewModel and renders it as a scrollable list with pull-to-refresh,
 * optionally wiring in favorite topics and sub-menu topics. PageScreen pushes the menu selection
 * and dark-mode flag into the shared MainScreenViewModel, works out the URL to load, then starts
 * an effect that loads it and collects page events. SetupFavoriteTopics and SetupTopics each start
 * an effect that collects a view model's event flow into a handler that is given the page view
 * model. PageContent reads page state on every recomposition, creates a SubMenusViewModel only
 * when the result has sub-menus, and shows the refresh indicator only when loading is false and
 * its flag is set.
 */
package com.quavabex.presentation.ui.screens

import android.content.Context

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import com.quavabex.OctipulseApp
import com.quavabex.di.viewModelFactory
import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.navigation.Screen
import com.quavabex.presentation.navigation.TopicsBottomSheet
import com.quavabex.presentation.ui.items.components.ShimmerStyle
import com.quavabex.presentation.ui.screens.menu.ActionbarType
import com.quavabex.presentation.ui.theme.DARK_ORANGE
import com.quavabex.presentation.ui.theme.ORANGE
import com.quavabex.presentation.viewmodels.FavoriteTopicsViewModel
import com.quavabex.presentation.viewmodels.MainScreenViewModel
import com.quavabex.presentation.viewmodels.PageViewModel
import com.quavabex.presentation.viewmodels.SubMenusViewModel
import com.quavabex.utility.AnalyticsHelper
import com.quavabex.utility.CrashlyticsHelper
import com.quavabex.utility.Utility

import eu.bambooapps.material3.pullrefresh.PullRefreshIndicator
import eu.bambooapps.material3.pullrefresh.rememberPullRefreshState

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import my.nanihadesuka.compose.LazyColumnScrollbar
import my.nanihadesuka.compose.ScrollbarLayoutSide
import my.nanihadesuka.compose.ScrollbarSelectionMode
import my.nanihadesuka.compose.ScrollbarSettings

/**
 * Entry composable for a page; the index parameters default to -1, and that default for
 * mainMenuIndex later selects the EMPTY action bar.
 */
@Composable
fun PageScreen(
    mainMenuIndex: Int = -1,
    subMenuIndex: Int = -1,
    darkModePage: Boolean? = null,
    navController: NavHostController,
    mainViewModel: MainScreenViewModel,
    url: String = "",
    showBackHandler: Boolean = false,
    deeplink: String = "",
    hasFavorites: Boolean = false,
    shimmerStyle: ShimmerStyle = ShimmerStyle.UNKNOWN,
) {
    // Keyed on url, so the custom keys are set again only when the url changes, not on every
    // recomposition.
    LaunchedEffect(key1 = url) {
        CrashlyticsHelper.setCustomKeys(url)
    }

    val referrals = AnalyticsHelper.Referrals.INTERNAL
    // Starts as the given url and is replaced on the favorites path; it is the key of the load
    // effect below.
    var baseUrl = url

    val context = LocalContext.current

    // Runs on every recomposition, so the menu selections are pushed again each time, including -1
    // when the indices are left at their defaults.
    mainViewModel.run {

        // A null argument leaves the current isDarkModePage value as it is.
        darkModePage?.let {
            this.isDarkModePage = darkModePage
        }

        changeMainMenuSelection(index = mainMenuIndex)
        changeSubMenuSelection(index = subMenuIndex)
    }

    // The factory lambda runs only when the view model store holds no PageViewModel yet; later
    // recompositions get the existing instance.
    val pageViewModel =
        viewModel<PageViewModel>(
            factory = viewModelFactory {
                PageViewModel(OctipulseApp.module.pageUseCase)
            },
        )

    // The favorite topics view model and its setup are only composed when hasFavorites is true;
    // otherwise null is passed down to PageContent.
    val favoriteTopicsViewModel: FavoriteTopicsViewModel? = if (hasFavorites) {
        val topicsViewModel = viewModel<FavoriteTopicsViewModel>(
            factory = viewModelFactory {
                FavoriteTopicsViewModel(OctipulseApp.module.favoriteTopics)
            },
        )

        SetupFavoriteTopics(
            mainViewModel = mainViewModel,
            pageViewModel = pageViewModel,
            favoriteTopicsViewModel = topicsViewModel,
            url = url,
        )

        // Recomputed on every recomposition with currentTopic -1; if the result differs from the
        // previous baseUrl, the load effect below is cancelled and restarted.
        baseUrl = topicsViewModel.getBaseUrl(
            url = url,
            authorIds = mainViewModel.favoritesViewModel.getAuthorsIds(),
            currentTopic = -1,
        )

        topicsViewModel
    } else {
        null
    }

    // loadPage must come before collectLatest, because collecting suspends until the effect is
    // cancelled and nothing after it would run.
    LaunchedEffect(key1 = baseUrl) {
        pageViewModel.loadPage(url = baseUrl, deeplink = deeplink)

        pageViewModel.eventFlow.collectLatest(PageEventHandler(context, referrals))
    }

    // Reading state.value here subscribes this composable, so it recomposes whenever the page
    // state changes.
    val state = pageViewModel.state.value
    // Adds an empty title while there is no result yet.
    mainViewModel.addTitle(state.result?.title ?: "")

    val actionbarType = if (mainMenuIndex < 0) ActionbarType.EMPTY else ActionbarType.LIVE

    // onRefresh clears the search query and reloads the plain url parameter, not baseUrl, with
    // getCached set to false.
    PageContent(
        navController = navController,
        mainViewModel = mainViewModel,
        pageViewModel = pageViewModel,
        context = context,
        initialActionbarType = actionbarType,
        favoriteTopicsViewModel = favoriteTopicsViewModel,
        onRefresh = {
            pageViewModel.clearSearchQuery()
            pageViewModel.loadPage(
                url = url,
                deeplink = deeplink,
                getCached = false,
            )
        },
        loadingStyle = shimmerStyle,
    )

    // When enabled, back goes to the home route and pops the back stack up to and including the
    // details route.
    if (showBackHandler) {
        BackHandler {
            navController.navigate(Screen.HomeScreen.route) {
                popUpTo(Screen.DetailsScreen.route) {
                    inclusive = true
                }
            }
        }
    }
}

/**
 * Shows the topics bottom sheet while its flag is set and, in a one-time effect, navigates to the
 * starting topic and routes topic events to a handler that gets the page view model, the coroutine
 * scope, the sheet state and the flag's MutableState.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SetupFavoriteTopics(
    mainViewModel: MainScreenViewModel,
    pageViewModel: PageViewModel,
    favoriteTopicsViewModel: FavoriteTopicsViewModel,
    url: String,
) {
    // Called on every recomposition with the current configured topics.
    favoriteTopicsViewModel.initialize(list = mainViewModel.configs.topics)

    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    // The MutableState object itself is kept so it can be handed to the event handler; the
    // delegated var below reads and writes the same state.
    val showBottomSheetState = remember { mutableStateOf(value = false) }
    var showBottomSheet by showBottomSheetState

    // The sheet is only in composition while the flag is true; dismiss clears the flag directly.
    if (showBottomSheet) {
        TopicsBottomSheet(
            title = Utility.getSelectedPageTitle(viewModel = mainViewModel),
            sheetState = sheetState, model = favoriteTopicsViewModel,
            dismiss = {
                showBottomSheet = false
            },
            done = {
                scope.launch(
                    block = HideTopicsSheet(sheetState),
                ).invokeOnCompletion {
                    // The flag is cleared only if the hide finished and the sheet is no longer
                    // visible; if the hide was interrupted, the sheet stays composed.
                    if (!sheetState.isVisible) {
                        showBottomSheet = false
                    }
                }

                AnalyticsHelper.trackClick(
                    clickTrackInfo = AnalyticsHelper.ClickTrackInfo.sheetHideInfo(
                        screenName = Utility.getSelectedPageTitle(viewModel = mainViewModel),
                    ),
                )
            },
        )
    }

    // A constant key runs this once while the composable stays in composition; index -1 is passed
    // for the first navigation, then events are collected until cancellation.
    LaunchedEffect(true) {
        favoriteTopicsViewModel.navigateToTopic(
            baseUrl = url,
            authorIds = mainViewModel.favoritesViewModel.getAuthorsIds(),
            index = -1,
        )

        favoriteTopicsViewModel.eventFlow.collectLatest(
            FavoriteTopicsEventHandler(
                pageViewModel,
                favoriteTopicsViewModel,
                scope,
                sheetState,
                showBottomSheetState,
            ),
        )
    }
}

/**
 * Collects sub-menu events into a handler built with the page view model; the constant key starts
 * the collection only once.
 */
@Composable
fun SetupTopics(
    subMenusViewModel: SubMenusViewModel,
    pageViewModel: PageViewModel,
) {
    LaunchedEffect(key1 = true) {
        subMenusViewModel.eventFlow.collectLatest(TopicsEventHandler(pageViewModel))
    }
}

/**
 * Lays out the page list, scrollbar and refresh indicator from the current page state, and copies
 * the post and action bar type into the shared view model.
 */
@Composable
fun PageContent(
    navController: NavHostController,
    mainViewModel: MainScreenViewModel,
    pageViewModel: PageViewModel,
    context: Context,
    initialActionbarType: ActionbarType,
    favoriteTopicsViewModel: FavoriteTopicsViewModel?,
    onRefresh: () -> Unit,
    loadingStyle: ShimmerStyle,
) {
    val state = pageViewModel.state.value
    // The page is dark if the view model flag or the system theme says so.
    val darkMode = mainViewModel.isDarkModePage || isSystemInDarkTheme()

    // Both holders are passed into the list content, which may update them; -1 and the empty post
    // are their starting values.
    val titleResId = remember { mutableIntStateOf(value = -1) }
    val postState = remember { mutableStateOf(value = Post.emptyPost) }
    val post by postState

    // Overwritten on every recomposition with the value chosen by the caller.
    mainViewModel.actionbarType = initialActionbarType

    // The non-null assertion in the factory depends on this non-empty check; the factory only runs
    // when no SubMenusViewModel exists yet, so later sub-menu changes do not reach an existing
    // instance.
    val subMenusViewModel: SubMenusViewModel? = if (state.result?.subMenus.isNullOrEmpty().not()) {
        val menusViewModel = viewModel<SubMenusViewModel>(
            factory = viewModelFactory {
                SubMenusViewModel(state.result?.subMenus!!)
            },
        )
        SetupTopics(
            subMenusViewModel = menusViewModel,
            pageViewModel = pageViewModel,
        )
        menusViewModel
    } else {
        null
    }

    // The refreshing flag follows isLoading, so the pull gesture shows as active while a load is
    // running.
    val pullRefreshState = rememberPullRefreshState(refreshing = state.isLoading, onRefresh = onRefresh)

    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .background(
                color = mainViewModel.pageBackgroundColor ?: MaterialTheme.colorScheme
                    .background,
            ),
    ) {
        val (contentRef, refreshRef) = createRefs()

        val listState = rememberLazyListState()
        // Starts at item 0 and is handed to the scroll direction check together with the list
        // state.
        val itemIndex = remember { mutableIntStateOf(0) }
        // Keyed on the scroll offset, so the check restarts on every change of the first visible
        // item's offset.
        LaunchedEffect(
            key1 = listState.firstVisibleItemScrollOffset,
            block = PageScrollDirectionCheck(listState, mainViewModel, itemIndex),
        )

        LazyColumnScrollbar(
            state = listState,
            settings = ScrollbarSettings(
                selectionMode = ScrollbarSelectionMode.Thumb,
                thumbThickness = 3.dp,
                side = ScrollbarLayoutSide.Start,
                scrollbarPadding = 2.dp,
                thumbUnselectedColor = ORANGE,
                thumbSelectedColor = DARK_ORANGE,
            ),
            content = PageListContent(
                this,
                pullRefreshState,
                contentRef,
                listState,
                subMenusViewModel,
                favoriteTopicsViewModel,
                state,
                mainViewModel,
                loadingStyle,
                pageViewModel,
                onRefresh,
                context,
                darkMode,
                navController,
                postState,
                titleResId,
            ),
        )

        // Copies the current post into the shared view model on every recomposition.
        mainViewModel.post = post

        // While loading, this block leaves composition and the remembered flag is forgotten, so
        // after each load it starts again at false and the delay effect is relaunched.
        if (!state.isLoading) {
            val loopEnabledState = remember { mutableStateOf(value = false) }
            val loopEnabled by loopEnabledState

            LaunchedEffect(
                key1 = true,
                block = PullRefreshDelay(loopEnabledState),
            )

            // The indicator is always drawn with refreshing set to false and placed by constraints
            // relative to the content reference.
            if (loopEnabled) {
                PullRefreshIndicator(
                    refreshing = false,
                    state = pullRefreshState,
                    modifier = Modifier.constrainAs(refreshRef, RefreshIndicatorConstraints(contentRef)),
                )
            }
        }
    }
}
