/*
 * Builds the app's top bar in Compose from the state of MainScreenViewModel: a one-line title with
 * an orange underline, a leading control, and an animated group of action buttons. The leading
 * control is a menu button that opens the navigation drawer or a back arrow that navigates. Which
 * one appears depends on selectedMainMenu, and which action group appears depends on
 * actionbarType. The caller supplies the coroutine scope and the drawer state used to open the
 * drawer. Each tap on the menu or back control also records a click tagged with the current page
 * title.
 */
package com.quavabex.presentation.navigation

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Menu
import androidx.compose.material3.Divider
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.quavabex.R
import com.quavabex.presentation.ui.screens.menu.ActionbarType
import com.quavabex.presentation.ui.screens.menu.LiveActionbar
import com.quavabex.presentation.ui.theme.ORANGE
import com.quavabex.presentation.ui.theme.mediumPadding
import com.quavabex.presentation.ui.utils.FadeInSlideEndAnimation
import com.quavabex.presentation.viewmodels.MainScreenViewModel
import com.quavabex.utility.AnalyticsHelper.ClickTrackInfo
import com.quavabex.utility.AnalyticsHelper.Companion.trackClick
import com.quavabex.utility.Utility.Companion.getSelectedPageTitle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun CustomTopAppBar(
    navController: NavHostController,
    mainViewModel: MainScreenViewModel,
    context: Context,
    scope: CoroutineScope,
    drawerState: DrawerState,
    backgroundColor: Color
){
    // The Box paints backgroundColor behind the bar, because the TopAppBar's own container color
    // is set to fully transparent below.
    Box(modifier = Modifier
        .fillMaxWidth()
        .background(backgroundColor), contentAlignment = Alignment.TopEnd) {
        TopAppBar(
            title = {
                if(mainViewModel.title.isNotEmpty()){
                    // The title and its underline appear only when title is non-empty, so an empty
                    // title leaves the title slot blank.
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start) {
                        // A long title is cut to a single line so it cannot push the actions
                        // aside.
                        Text(text = mainViewModel.title, maxLines = 1)
                        // A short, 3dp-thick orange bar drawn under the title text as an accent.
                        Divider(modifier = Modifier
                            .size(50.dp)
                            .padding(bottom = mediumPadding), thickness = 3.dp, color = ORANGE)
                    }
                }
            },
            navigationIcon = {
                if(mainViewModel.selectedMainMenu >= 0){
                    // Any selectedMainMenu of zero or more shows the menu button; a negative value
                    // shows the back arrow instead.
                    IconButton(onClick = {
                        scope.launch {
                            // open() is a suspend function, so it runs inside the launched
                            // coroutine, and the click is tracked only after it returns.
                            drawerState.open()
                            trackClick(ClickTrackInfo.burgerToggleInfo(
                                screenName = getSelectedPageTitle(mainViewModel)))
                        }
                    }) {
                        Icon(imageVector = Icons.Outlined.Menu, contentDescription = "menu")
                    }
                }else{
                    // The back arrow handles three gestures: a long press or a double tap pops
                    // straight back to HomeScreen, keeping HomeScreen itself, while a single tap
                    // navigates as coded below.
                    Image(
                        painter = painterResource(id = R.drawable.ic_back),
                        contentDescription = stringResource(id = R.string.back),
                        modifier = Modifier
                            .size(40.dp)
                            .padding()
                            .combinedClickable(
                                onLongClickLabel = "",
                                // Long press or double tap returns straight to the home screen
                                onLongClick = {
                                    navController.popBackStack(Screen.HomeScreen.route, false)
                                },
                                onDoubleClick = {
                                    navController.popBackStack(Screen.HomeScreen.route, false)
                                },
                                onClick = {
                                    val currentRoute =
                                        navController.currentBackStackEntry?.destination?.route ?: ""

                                    if (currentRoute == Screen.NotificationDetailsScreen.route + "/{url}") {
                                        // When the current route is the notification details route
                                        // with its url argument, the app goes to HomeScreen and
                                        // pops everything up to and including DetailsScreen.
                                        navController.navigate(Screen.HomeScreen.route) {
                                            popUpTo(Screen.DetailsScreen.route) { inclusive = true }
                                        }
                                    } else {
                                        // Every other route goes up one level, including the case
                                        // where there is no current entry and the route falls back
                                        // to an empty string.
                                        navController.navigateUp()
                                    }
                                    trackClick(ClickTrackInfo.navigateUpInfo(
                                        screenName = getSelectedPageTitle(mainViewModel)))
                                }
                            )
                    )
                }
            },
            actions = {
                mainViewModel.apply {
                    // Three animated slots share the actions area, and each is visible only for
                    // its own actionbarType.
                    FadeInSlideEndAnimation(visible = actionbarType == ActionbarType.LIVE) {
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // this@apply passes the view model itself, not the receiver of the
                            // Row.
                            LiveActionbar(context = context, mainViewModel = this@apply)
                        }
                    }
                    // The result of TimeNotificationActions is invoked with the animation
                    // content's receiver.
                    FadeInSlideEndAnimation(visible = actionbarType == ActionbarType.TIME_NOTIFICATION, content = { TimeNotificationActions(this@apply).invoke(this) })
                    // Both SAVE_SHARE_FONT and SHARE_SAVE show the same SaveShareActions group.
                    FadeInSlideEndAnimation(visible = actionbarType == ActionbarType.SAVE_SHARE_FONT || actionbarType == ActionbarType.SHARE_SAVE, content = { SaveShareActions(this@apply).invoke(this) })
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent.copy(alpha = 0f))
        )
    }
}
