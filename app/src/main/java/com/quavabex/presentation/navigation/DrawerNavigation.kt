/*
 * Builds the app's modal navigation drawer in Jetpack Compose. DrawerNavigation wraps MainScreen
 * in a ModalNavigationDrawer whose sheet is filled by DrawerSheetContent, and it hands the same
 * drawer state and coroutine scope to MainScreen. DrawerContent renders a night-mode switch and
 * then one row per menu entry. An entry without submenus either opens its external URL or reports
 * a click through onMenuClick with child index -1. An entry with submenus goes to
 * ExpandableNavDrawerItem, which keeps its own expanded flag and reports both the parent index and
 * the child index.
 */
package com.quavabex.presentation.navigation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.quavabex.R
import com.quavabex.domain.model.configs.NavigationMenuItem
import com.quavabex.presentation.ui.screens.MainScreen
import com.quavabex.presentation.ui.theme.ORANGE
import com.quavabex.presentation.ui.theme.bigPadding
import com.quavabex.presentation.ui.theme.light_grey
import com.quavabex.presentation.ui.theme.mediumPadding
import com.quavabex.presentation.ui.theme.smallPadding
import com.quavabex.presentation.ui.utils.openExternalLink
import com.quavabex.presentation.viewmodels.MainScreenViewModel
import com.quavabex.utility.AnalyticsHelper
import com.quavabex.utility.Utility.Companion.getSelectedPageTitle
import kotlinx.coroutines.CoroutineScope

/**
 * onMenuClick receives the route, the entry's index in menu, the submenu index (-1 for a top-level
 * entry) and the title.
 */
@Composable
internal fun DrawerContent(
    menu: List<NavigationMenuItem>,
    mainViewModel: MainScreenViewModel,
    onMenuClick: (String, Int, Int, String) -> Unit
) {

    // openExternalLink needs the context, and it has to be read here because the click lambdas are
    // not composable.
    val context = LocalContext.current
    val scrollState = rememberScrollState()

    // verticalScroll lets a menu taller than the screen scroll inside the drawer sheet.
    Column(
        modifier = Modifier
            .verticalScroll(scrollState)
            .fillMaxSize(),
        horizontalAlignment = Alignment.Start
    ) {

        Spacer(Modifier.height(40.dp))

        // Both the switch and a tap anywhere else on the row flip isForceDarkMode. Only the
        // switch's onCheckedChange sends click tracking.
        NavigationDrawerItem(
            label = {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start
                ) {
                    // With weights 3f and 1f, the title takes three quarters of the row width and
                    // the switch takes the remaining quarter.
                    DrawerItemTitle(
                        stringResource(id = R.string.night_mode),
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .weight(3f)
                    )
                    // `it` is the new checked value, so the view model and the analytics event
                    // both receive the state the user just chose.
                    Switch(
                        checked = mainViewModel.isForceDarkMode,
                        onCheckedChange = {
                            mainViewModel.forceDarkMode(it)
                            AnalyticsHelper.trackClick(
                                AnalyticsHelper.ClickTrackInfo.forceDarkModeInfo(
                                    getSelectedPageTitle(mainViewModel),
                                    it
                                )
                            )
                        },
                        modifier = Modifier.weight(1f)
                    )
                }

            },
            selected = false,
            onClick = {
                mainViewModel.forceDarkMode(!mainViewModel.isForceDarkMode)
            },
            icon = {
            }
        )

        Divider(
            modifier = Modifier.padding(start = bigPadding, end = bigPadding),
            thickness = 0.5.dp,
            color = light_grey
        )
        // index is the position in menu and is passed on as the parent index, including to
        // expandable entries.
        menu.forEachIndexed { index, menuItem ->
            if (menuItem.subMenus.isNullOrEmpty()) {
                // A null or empty subMenus list is treated as a plain leaf entry.
                NavigationDrawerItem(
                    label = {
                        DrawerItemTitle(title = menuItem.title)
                    },
                    selected = false,
                    onClick = {
                        if (menuItem.externalUrl.isNotEmpty()) {
                            // A non-empty externalUrl takes precedence, so the route is used only
                            // when externalUrl is empty.
                            openExternalLink(context, menuItem.externalUrl)
                        } else
                            onMenuClick(menuItem.route, index, -1, menuItem.title)
                    },
                    icon = {
                        Icon(
                            painter = painterResource(
                                id = menuItem.icon
                            ),
                            contentDescription = menuItem.title,
                            modifier = Modifier
                                .width(50.dp),
                            tint = ORANGE
                        )
                    }
                )
            } else {
                ExpandableNavDrawerItem(menuItem, index, onMenuClick)
            }
            // Every entry, including the last, is followed by a divider.
            Divider(
                modifier = Modifier.padding(
                    start = bigPadding, end = bigPadding
                ),
                thickness = 0.5.dp,
                color = light_grey
            )
        }
    }
}

/**
 * bold=true gives 16sp bold text for top-level entries. bold=false gives 15sp normal text, which
 * the submenu rows use.
 */
@Composable
fun DrawerItemTitle(title: String, modifier: Modifier = Modifier, bold: Boolean = true) {
    Text(
        text = title,
        modifier = modifier,
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = if (bold) 16.sp else 15.sp,
        fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal,
        style = MaterialTheme.typography.bodyLarge
    )
}

/**
 * The scope and drawer state have defaults, but a caller that needs to open or close the drawer
 * from outside must pass its own instances.
 */
@Composable
fun DrawerNavigation(
    navController: NavHostController,
    mainViewModel: MainScreenViewModel,
    coroutineScope: CoroutineScope = rememberCoroutineScope(),
    drawerState: DrawerState = rememberDrawerState(DrawerValue.Closed),
    menu: List<NavigationMenuItem>
) {
    // gesturesEnabled follows isOpen, so swiping can close an open drawer but cannot open a closed
    // one. Opening has to come from code that drives drawerState. The result of DrawerSheetContent
    // is invoked with the sheet's ColumnScope as receiver.
    ModalNavigationDrawer(drawerState = drawerState,
        gesturesEnabled = drawerState.isOpen,
        drawerContent = {
            ModalDrawerSheet(
                drawerContentColor = MaterialTheme.colorScheme.background,
                content = { DrawerSheetContent(
                    menu, mainViewModel, coroutineScope, navController, drawerState
                ).invoke(this) }
            )
        }) {
        // MainScreen gets the same drawerState and coroutineScope as the drawer, so both act on
        // one shared open/closed state.
        MainScreen(navController, mainViewModel, drawerState, coroutineScope)
    }
}

/**
 * parentIndex is forwarded unchanged, so a submenu click can be traced back to its top-level
 * entry.
 */
@Composable
fun ExpandableNavDrawerItem(
    item: NavigationMenuItem,
    parentIndex: Int,
    onMenuClick: (String, Int, Int, title: String) -> Unit
) {
    val context = LocalContext.current
    // Nothing is rendered when subMenus is null or empty.
    if (!item.subMenus.isNullOrEmpty()) {
        // remember keeps the expanded flag per entry. It starts collapsed and is not kept across
        // configuration changes.
        var showSubMenu by remember { mutableStateOf(false) }
        // The arrow shown in the trailing slot points up while expanded and down while collapsed.
        // Tapping the row toggles showSubMenu.
        MyNavigationDrawerItem(
            title = item.title,
            icon = item.icon,
            content = {
                Icon(
                    painter = painterResource(
                        id = if (showSubMenu) R.drawable.ic_arrow_up else R.drawable.ic_arrow_down
                    ),
                    contentDescription = item.title,
                    tint = ORANGE
                )
            },
            onClick = { showSubMenu = !showSubMenu })
        // The submenu column animates in and out when the flag changes. It leaves composition when
        // hidden.
        AnimatedVisibility(visible = showSubMenu) {
            Column(
                modifier = Modifier.padding(
                    bottom = bigPadding
                )
            ) {
                // A divider is drawn above each submenu row, so the first divider separates the
                // children from their parent entry.
                item.subMenus.forEachIndexed { index, subItem ->
                    if (index <= item.subMenus.size + 1) {
                        Divider(
                            modifier = Modifier.padding(horizontal = bigPadding, vertical = mediumPadding),
                            thickness = 0.5.dp,
                            color = light_grey
                        )
                    }

                    // The start padding of bigPadding * 5 indents children under the parent's
                    // label. Because clickable follows the padding, only the text and its vertical
                    // padding respond to taps.
                    DrawerItemTitle(title = subItem.title,
                        bold = false,
                        modifier = Modifier
                            .padding(
                                start = bigPadding * 5,
                                top = smallPadding,
                                bottom = smallPadding
                            )
                            .clickable {
                                // This follows the same precedence as leaf entries. For example,
                                // the third child of the fifth entry calls onMenuClick(route, 4,
                                // 2, title).
                                if (subItem.externalUrl.isNotEmpty()) {
                                    openExternalLink(context, subItem.externalUrl)
                                } else
                                    onMenuClick(
                                        subItem.route, parentIndex, index, subItem.title
                                    )
                            })
                }
            }
        }


    }
}

/**
 * content is placed in the badge slot, so it appears after the label. The icon is 30dp square,
 * while leaf entries in DrawerContent use an icon width of 50dp.
 */
@Composable
fun MyNavigationDrawerItem(
    title: String, icon: Int, content: @Composable () -> Unit = {}, onClick: () -> Unit
) {
    // selected is always false, so no entry is shown as highlighted.
    NavigationDrawerItem(label = {
        DrawerItemTitle(title = title)
    }, selected = false, onClick = onClick, icon = {
        Icon(
            painter = painterResource(
                id = icon
            ),
            contentDescription = title,
            modifier = Modifier
                .width(30.dp)
                .height(30.dp),
            tint = ORANGE
        )
    }, badge = content)
}
