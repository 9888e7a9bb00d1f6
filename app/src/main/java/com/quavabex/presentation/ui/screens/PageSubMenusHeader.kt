/*
 * Draws a full-width row filled with the theme's surface colour that holds the SubMenusDropDown.
 * The dropdown is labelled with the title that Utility.getSelectedPageTitle derives from the main
 * view model's selected menu and submenu indices. It gets the submenus view model as passed in,
 * and this class adds only the row layout and background.
 */
package com.quavabex.presentation.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.quavabex.presentation.navigation.SubMenusDropDown
import com.quavabex.presentation.viewmodels.MainScreenViewModel
import com.quavabex.presentation.viewmodels.SubMenusViewModel
import com.quavabex.utility.Utility

internal class PageSubMenusHeader(
    private val mainViewModel: MainScreenViewModel,
    private val subMenusViewModel: SubMenusViewModel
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
            SubMenusDropDown(
                screenName = Utility.getSelectedPageTitle(mainViewModel),
                subMenusViewModel = subMenusViewModel,
            )
        }
    }
}
