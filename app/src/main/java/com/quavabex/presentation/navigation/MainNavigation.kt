/*
 * Draws the bottom navigation bar from the configs' main menu, one NavigationBarItem per entry.
 * Selection follows the view model's selectedMainMenu index, and a click hands the item and its
 * analytics info to onMenuClick, which does the navigating.
 */
package com.quavabex.presentation.navigation

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.quavabex.presentation.ui.utils.onMenuClick
import com.quavabex.presentation.viewmodels.MainScreenViewModel
import com.quavabex.utility.AnalyticsHelper
import com.quavabex.utility.Utility

// Bottom bar: one entry per main-menu item of the configs, each opening its parsed route
@Composable
fun MainNavigation(navController: NavHostController, mainViewModel: MainScreenViewModel) {
    NavigationBar(containerColor = MaterialTheme.colorScheme.surface) {
        // The item's position is both the selection test and the index sent to analytics, so with
        // three items, positions 0, 1 and 2 are each compared against selectedMainMenu. The
        // tracking info also carries the title of the page shown at click time, taken from
        // Utility.getSelectedPageTitle.
        mainViewModel.configs.mainMenu.forEachIndexed { index, item ->
            NavigationBarItem(
                selected = index == mainViewModel.selectedMainMenu,
                onClick = {
                    onMenuClick(
                        navController, item, AnalyticsHelper.ClickTrackInfo.mainMenuInfo(
                            Utility.getSelectedPageTitle(mainViewModel), index, item.title
                        )
                    )
                },
                icon = { Icon(painter = painterResource(id = item.icon), contentDescription = item.title) },
                label = { Text(text = item.title, fontSize = 12.sp, style = MaterialTheme.typography.bodyLarge) },
                colors = NavigationBarItemDefaults.colors(selectedTextColor = MaterialTheme.colorScheme.onSurface)
            )
        }
    }
}
