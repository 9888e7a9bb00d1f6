/*
 * Draws a full-width row on the surface colour that holds the TopicsDropDown. The dropdown gets
 * the selected page title, the favourite topics view model, the author ids from the main view
 * model's favourites and a base url read from the configured menus.
 */
package com.quavabex.presentation.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.quavabex.presentation.navigation.TopicsDropDown
import com.quavabex.presentation.viewmodels.FavoriteTopicsViewModel
import com.quavabex.presentation.viewmodels.MainScreenViewModel
import com.quavabex.utility.Utility

internal class PageTopicsHeader(
    private val mainViewModel: MainScreenViewModel,
    private val favoriteTopicsViewModel: FavoriteTopicsViewModel
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface),
        ) {
            // baseUrl is the url of the second submenu under the second main menu entry, or empty
            // when that submenu list or url is null; fewer than two entries at either level makes
            // the index lookup throw.
            TopicsDropDown(
                screenName = Utility.getSelectedPageTitle(mainViewModel),
                favoritesViewModel = favoriteTopicsViewModel,
                baseUrl = mainViewModel
                    .configs
                    .mainMenu[1]
                    .subMenus?.get(1)?.url ?: "",
                authorIds = mainViewModel.favoritesViewModel.getAuthorsIds()
            )
        }
    }
}
