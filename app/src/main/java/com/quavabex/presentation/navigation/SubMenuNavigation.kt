/*
 * Draws a horizontally scrollable row of sub-menu tabs on a full-width orange band, with one tab
 * per menu item and the tab at the given index highlighted. Tapping a tab passes the item, the nav
 * controller and click-tracking info to onMenuClick; that info is built from the view model's
 * current page title plus the tab's index and title. The composable only reads selectedSubMenu and
 * never changes it, so the highlight moves only when the caller recomposes with a new index.
 */
package com.quavabex.presentation.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.quavabex.domain.model.configs.NavigationMenuItem
import com.quavabex.presentation.ui.theme.ORANGE
import com.quavabex.presentation.ui.theme.mediumPadding
import com.quavabex.presentation.ui.utils.onMenuClick
import com.quavabex.presentation.viewmodels.MainScreenViewModel
import com.quavabex.utility.AnalyticsHelper
import com.quavabex.utility.Utility

/**
 * A null color falls back to the theme's surface color for the tab row's background. The modifier
 * parameter is applied to the ScrollableTabRow, not to the outer Row.
 */
@Composable
fun SubMenuNavigation(
    navController: NavHostController,
    mainViewModel: MainScreenViewModel,
    color: Color?,
    modifier: Modifier = Modifier,
    selectedSubMenu: Int,
    items: List<NavigationMenuItem>
) {

    // An empty list renders nothing at all, not even the orange band.
    if (items.isEmpty()) return

    // The outer Row always fills the width and paints ORANGE, centering the tab row inside it.
    Row(
        modifier = Modifier.fillMaxWidth().background(ORANGE),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Short lists get wider edge padding: with 3 items edgePadding is 52.dp, and from 4 items
        // onward it drops to mediumPadding.
        ScrollableTabRow(
            selectedTabIndex = selectedSubMenu,
            modifier = modifier,
            containerColor = color ?: MaterialTheme.colorScheme.surface,
            edgePadding = if (items.size < 4) 52.dp else mediumPadding,
            indicator = { tabPositions ->
                if (selectedSubMenu >= 0 && items.isNotEmpty()) {
                    // This is reached only when the index is zero or more, so passing -1 shows no
                    // underline. The index is used directly into tabPositions, so it must also be
                    // below items.size.
                    TabRowDefaults.Indicator(
                        Modifier.tabIndicatorOffset(tabPositions[selectedSubMenu]),
                        height = 3.dp,
                        color = MaterialTheme.colorScheme.primary
                    )
                }
            },
           divider = { /* no divider */ },
            tabs = {
                items.forEachIndexed { index, item ->
                    Tab(
                        selected = index == selectedSubMenu,
                        onClick = {
                            onMenuClick(
                                navController, item = item, info = AnalyticsHelper.ClickTrackInfo.subMenuItemInfo(
                                    screenName = Utility.getSelectedPageTitle(mainViewModel),
                                    itemIndex = index,
                                    itemTitle = item.title
                                )
                            )
                        },
                        text = {
                            Text(
                                text = item.title, modifier = Modifier.padding(
                                    start = 0.dp,
                                    top = 0.dp,
                                    end = 0.dp,
                                    bottom = mediumPadding
                                ), fontSize = 14.sp,
                                style = MaterialTheme.typography.bodyLarge
                            )
                        },
                        selectedContentColor = MaterialTheme.colorScheme.primary,
                        unselectedContentColor = MaterialTheme.colorScheme.onSurface,
                    )
                }
            })
    }
}
