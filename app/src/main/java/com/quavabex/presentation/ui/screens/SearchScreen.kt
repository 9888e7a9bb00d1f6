/*
 * Builds the search screen: a single-line query field with a search button above a lazy list of
 * results. On each composition it registers the screen with MainScreenViewModel (title, menu
 * selection, actionbar type, light mode) and obtains a SearchViewModel for the given page URL. A
 * one-time effect records the screen view, requests the search page, then turns the view model's
 * events into toasts. The list's scroll state drives paging: reaching the bottom asks the view
 * model for more results while it reports more are available.
 */
package com.quavabex.presentation.ui.screens

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.quavabex.OctipulseApp
import com.quavabex.R
import com.quavabex.di.viewModelFactory
import com.quavabex.presentation.ui.UIEvent
import com.quavabex.presentation.ui.screens.menu.ActionbarType
import com.quavabex.presentation.ui.theme.bigPadding
import com.quavabex.presentation.ui.theme.mediumPadding
import com.quavabex.presentation.ui.utils.isAtBottom
import com.quavabex.presentation.viewmodels.MainScreenViewModel
import com.quavabex.presentation.viewmodels.SearchViewModel
import com.quavabex.utility.AnalyticsHelper
import com.quavabex.utility.CrashlyticsHelper
import com.quavabex.utility.Utility
import kotlinx.coroutines.flow.collectLatest

@Composable
fun SearchScreen(
    navController: NavHostController,
    mainViewModel: MainScreenViewModel,
    searchPageURL: String
) {
    // These calls sit directly in the composable body, so they run again on every recomposition,
    // not just when the screen first appears.
    CrashlyticsHelper.setCustomKeys("SEARCH")
    val screenName = stringResource(id = R.string.search_title)
    mainViewModel.addTitle(screenName)
    mainViewModel.changeMainMenuSelection(3)
    mainViewModel.changeSubMenuSelection(-1)
    mainViewModel.actionbarType = ActionbarType.LIVE
    mainViewModel.isDarkModePage = false
    val context = LocalContext.current
    // The factory runs only when no SearchViewModel exists yet for this owner; later
    // recompositions reuse it, so a different searchPageURL is not picked up by an already created
    // view model.
    val searchPageViewModel: SearchViewModel =
        viewModel(factory = viewModelFactory {
            SearchViewModel(
                OctipulseApp.module.searchUseCase,
                searchPageURL
            )
        })
    searchPageViewModel.state.value
    // Keyed on a constant, this effect starts once when the screen enters composition and is
    // cancelled when it leaves.
    LaunchedEffect(true) {
        AnalyticsHelper.trackScreen(
            AnalyticsHelper.Containers.SEARCH, screenName, "/search", null,
            AnalyticsHelper.Referrals.INTERNAL
        )
        searchPageViewModel.getSearchPage()
        // collectLatest suspends for the rest of the effect's life, so every step meant to run
        // once must come before it.
        searchPageViewModel.eventFlow.collectLatest { event ->
            when (event) {
                is UIEvent.ShowToast -> {
                    // Only ShowToast events are handled; the error type is turned into readable
                    // text before display, and all other event types are ignored.
                    Toast.makeText(
                        context,
                        Utility.parseErrorMessage(context, event.errorType), Toast.LENGTH_LONG
                    ).show()
                }

                else -> {}
            }
        }
    }

    val listState = rememberLazyListState()
    // The same listState is passed to the LazyColumn below, so this flag follows the real scroll
    // position of the results.
    val isAtBottom = listState.isAtBottom()
    // Load the next page of matches once the list has been scrolled to its end
    LaunchedEffect(key1 = isAtBottom) {
        if (isAtBottom && searchPageViewModel.hasMore) searchPageViewModel.loadMore()
    }

    ConstraintLayout {
        // One reference each for the search button, the query field and the results list.
        val (searchGo, searchTxt, gridView) = createRefs()
        // The field shows the view model's searchQuery and writes each edit back through
        // setSearchQuery, so the view model holds the text that onSearch acts on.
        TextField(
            value = searchPageViewModel.searchQuery.value,
            onValueChange = searchPageViewModel::setSearchQuery,
            modifier = Modifier
                .padding(bigPadding, mediumPadding)
                .fillMaxWidth()
                .constrainAs(searchTxt) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    top.linkTo(parent.top)
                },
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = {
                // Runs the search when the keyboard's search action is tapped
                searchPageViewModel.onSearch()
            }),
            placeholder = {
                Text(text = Utility.toLocale(stringResource(id = R.string.search)))
            }
        )
        // Pinned to the field's end, top and bottom, so the button sits inside the right edge of
        // the field. Unlike the keyboard action, it also records a click event.
        IconButton(
            modifier = Modifier
                .constrainAs(searchGo) {
                    end.linkTo(searchTxt.end)
                    top.linkTo(searchTxt.top)
                    bottom.linkTo(searchTxt.bottom)
                }
                .size(54.dp)
                .padding(end = bigPadding),
            onClick = {
                searchPageViewModel.onSearch()
                AnalyticsHelper.trackClick(
                    AnalyticsHelper.ClickTrackInfo.searchGoInfo(
                        screenName
                    )
                )
            }) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = colorResource(id = R.color.nav_bar_blue))

            ) {
                Image(
                    painterResource(id = R.drawable.searchbutton),
                    modifier = Modifier
                        .align(Alignment.Center)
                        .background(color = colorResource(id = R.color.nav_bar_blue)),
                    contentDescription = "search_imgbtn",
                )
            }
        }

        // The fixed 75.dp top padding places the list below the field; its items come from
        // SearchResultsContent.
        LazyColumn(
            state = listState,
            verticalArrangement = Arrangement.spacedBy(mediumPadding),
            modifier = Modifier
                .padding(top = 75.dp)
                .constrainAs(gridView, SearchGridConstraints)
                .fillMaxWidth(),
            content = SearchResultsContent(
                searchPageViewModel,
                screenName,
                navController,
                mainViewModel
            )
        )
    }
}
