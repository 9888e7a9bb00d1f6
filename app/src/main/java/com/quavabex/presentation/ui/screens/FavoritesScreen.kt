/*
 * Builds the favorites screen: on each composition it sets the shared view model's title,
 * actionbar type and menu selection, logs one screen view, and lays out the favorite widgets as a
 * scrolling list. Data flows from favoritesViewModel.favorites through generateFavoriteWidgets
 * into one list item per widget.
 */
package com.quavabex.presentation.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController

import com.quavabex.R
import com.quavabex.data.remote.dto.page.WidgetStyle
import com.quavabex.presentation.ui.items.widget.ListWidgetItem
import com.quavabex.presentation.ui.items.widget.RowWidgetItem
import com.quavabex.presentation.ui.screens.menu.ActionbarType
import com.quavabex.presentation.viewmodels.MainScreenViewModel
import com.quavabex.utility.AnalyticsHelper
import com.quavabex.utility.CrashlyticsHelper

@Composable
fun FavoritesScreen(
    navController: NavHostController,
    mainViewModel: MainScreenViewModel,
) {
    // These calls sit outside any effect, so they run again on every recomposition of this screen,
    // not just on its first display.
    CrashlyticsHelper.setCustomKeys("FAVORITES")
    val title = stringResource(id = R.string.favorite_label)
    mainViewModel.addTitle(title)
    mainViewModel.actionbarType = ActionbarType.EMPTY
    mainViewModel.changeMainMenuSelection(-1)

    // The constant key means tracking runs once when the screen enters composition and is not
    // repeated on recomposition.
    LaunchedEffect(true) {
        AnalyticsHelper.trackScreen(
            container = AnalyticsHelper.Containers.FAVORITES,
            title = title,
            url = "/favorites",
            customDimensions = null,
            referral = AnalyticsHelper.Referrals.INTERNAL
        )
    }

    Column(modifier = Modifier.fillMaxWidth()) {
        // With no favorites the Column stays empty and no list state is remembered.
        if(mainViewModel.favoritesViewModel.favorites.isNotEmpty()){
            val listState = rememberLazyListState()
            // Called directly in composition, so the widget list is rebuilt on every recomposition
            // of this branch.
            val widgets = mainViewModel.favoritesViewModel.generateFavoriteWidgets()
            LazyColumn(
                modifier = Modifier.weight(1f),
                state = listState
            ) {
                // Each widget becomes its own lazy item, in the order generateFavoriteWidgets
                // returns them.
                for (widget in widgets) {
                    item {
                        // Only ROW_TIGHT renders as a row; every other style falls back to
                        // ListWidgetItem.
                        when (widget.style) {
                            WidgetStyle.ROW_TIGHT -> {
                                RowWidgetItem(
                                    widget,
                                    mainViewModel.configs.mediaServer,
                                    navController,
                                    stringResource(R.string.favorite_label)
                                )
                            }
                            else -> {
                                // Receives null for listState rather than the LazyColumn's own
                                // state.
                                ListWidgetItem(
                                    widget,
                                    mainViewModel,
                                    navController,
                                    mainViewModel.configs.mediaServer,
                                    listState = null,
                                    screenName = stringResource(id = R.string.favorite_label)
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    DisposableEffect(Unit) {
        onDispose {

        }
    }
}
