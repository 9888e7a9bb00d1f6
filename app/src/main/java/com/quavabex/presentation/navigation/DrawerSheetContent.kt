/*
 * Fills the navigation drawer sheet with DrawerContent and turns each item click into a drawer
 * close plus a menu navigation carrying burger-menu click tracking.
 */
package com.quavabex.presentation.navigation

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.quavabex.R
import com.quavabex.domain.model.configs.NavigationMenuItem
import com.quavabex.presentation.ui.utils.onMenuClick
import com.quavabex.presentation.viewmodels.MainScreenViewModel
import com.quavabex.utility.AnalyticsHelper
import com.quavabex.utility.Utility
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DrawerSheetContent(
  private val menu: List<NavigationMenuItem>,
  private val mainViewModel: MainScreenViewModel,
  private val scope: CoroutineScope,
  private val navController: NavHostController,
  private val drawerState: DrawerState
) {
  @Composable
  operator fun invoke(
    sheet: ColumnScope
  ) {
    run {
      // The close is launched on scope and not awaited, so navigation starts while the drawer is
      // still closing.
      DrawerContent(menu, mainViewModel, { route, index, _, analyticsTitle ->
        scope.launch { drawerState.close() }
        // Only route comes from the click; the other fields are fixed empty strings, a fixed icon
        // and null.
        val navigationItem = NavigationMenuItem("", route, "", "", "", R.drawable.ic_random, null)
        onMenuClick(
          navController,
          navigationItem,
          AnalyticsHelper.ClickTrackInfo.burgerItemInfo(
            Utility.getSelectedPageTitle(mainViewModel),
            index,
            analyticsTitle
          )
        )
      })
    }
  }
}
