/*
 * Builds the app's main screen: a Scaffold that stacks the custom top bar and the sub-menu, a
 * bottom navigation bar, a snackbar host and a live-audio pill around the navigation graph. The
 * view model is the shared state. It decides the theme, the menus, which menu entries are selected
 * and which events arrive. The Scaffold's inner padding is animated and then handed to the nav
 * graph, so content slides smoothly when bars appear or disappear. Two coroutines tied to the
 * composition listen for view-model events: one shows snackbars, the other opens the post behind a
 * received notification.
 */
package com.quavabex.presentation.ui.screens

import android.app.Activity
import android.view.View
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DrawerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.view.ViewCompat
import androidx.navigation.NavHostController
import com.quavabex.R
import com.quavabex.presentation.navigation.CustomTopAppBar
import com.quavabex.presentation.navigation.MainNavigation
import com.quavabex.presentation.navigation.SetupNavGraph
import com.quavabex.presentation.navigation.SubMenuNavigation
import com.quavabex.presentation.ui.UIEvent
import com.quavabex.presentation.ui.items.components.CustomSnackbar
import com.quavabex.presentation.ui.items.components.LiveAudioPill
import com.quavabex.presentation.ui.utils.SlideDownAnimator
import com.quavabex.presentation.ui.utils.onNotificationsDetailsClick
import com.quavabex.presentation.viewmodels.MainScreenViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

@Composable
fun MainScreen(
    navController: NavHostController,
    mainViewModel: MainScreenViewModel,
    drawerState: DrawerState,
    coroutineScope: CoroutineScope,
) {
    // Dark styling wins if any of the three sources asks for it, so the page, the forced setting
    // or the system can each turn it on, but none can force light mode.
    val isDarkTheme =
        mainViewModel.isDarkModePage || mainViewModel.isForceDarkMode || isSystemInDarkTheme()
    val showBars by remember { mutableStateOf(mainViewModel.showBars) }
    val context = LocalContext.current
    // Remembered so the same host survives recompositions; both the SnackbarHost below and the
    // snackbar collector must use this one instance.
    val snackBarHostState = remember { SnackbarHostState() }

    // match the status bar to the screen background
    StatusBarColor(MaterialTheme.colorScheme.background, isDarkTheme)

    // ##################################################### ************ ##################################################### //
    // ##################################################### SCREEN UI ################################################### //
    // ##################################################### ************ ##################################################### //
    Scaffold(
        modifier = Modifier,

        // ##################################################### TOP APP BAR ################################################### //
        topBar = {
            Column(
                modifier = Modifier.fillMaxWidth().shadow(elevation = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                CustomTopAppBar(
                    navController = navController,
                    mainViewModel = mainViewModel,
                    context = context,
                    scope = coroutineScope,
                    drawerState = drawerState,
                    backgroundColor = MaterialTheme.colorScheme.background
                )

                val background = MaterialTheme.colorScheme.background

                SubMenuNavigation(
                    navController = navController,
                    mainViewModel = mainViewModel,
                    color = background,
                    modifier = Modifier,
                    selectedSubMenu = mainViewModel.selectedSubMenu,
                    items = mainViewModel.subMenu
                )
            }
        },
        bottomBar = {
            if (mainViewModel.configs.mainMenu.isNotEmpty()) {
                // A negative selectedMainMenu hides the bottom bar with the slide animation, and
                // any index from 0 up shows it; when the config has no main menu the bar is never
                // composed at all.
                SlideDownAnimator(
                    visible = mainViewModel.selectedMainMenu >= 0
                ) {
                    MainNavigation(navController = navController, mainViewModel = mainViewModel)
                }
            }
        },
        snackbarHost = {
            SnackbarHost(
                hostState = snackBarHostState
            ) { snackBarVisual ->
                CustomSnackbar(navController, snackBarVisual)
            }
        },
        floatingActionButton = {
            LiveAudioPill(mainViewModel)
        }
    ) { innerPadding ->
        val topPadding by animateFloatAsState(
            targetValue = innerPadding.calculateTopPadding().value,
            animationSpec = tween(
                durationMillis = 400,
                delayMillis = 0,
                easing = FastOutSlowInEasing,
            ),
            label = "topPadding"
        )
        // Both paddings follow the Scaffold's inner padding over 400 ms rather than jumping. For
        // example, if the bottom bar slides away and the bottom inset drops from 80 to 0,
        // bottomPadding moves through intermediate values and content glides down.
        val bottomPadding by animateFloatAsState(
            targetValue = innerPadding.calculateBottomPadding().value,
            animationSpec = tween(
                durationMillis = 400,
                delayMillis = 0,
                easing = FastOutSlowInEasing,
            ),
            label = "bottomPadding"
        )

        // The animated floats are turned back into dp here and passed to the graph, which applies
        // them itself instead of the screen padding the graph.
        SetupNavGraph(
            navController = navController,
            mainViewModel = mainViewModel,
            paddingTop = topPadding.dp,
            paddingBottom = bottomPadding.dp
        )

        // Messages are resolved here because stringResource is composable and cannot be called
        // inside the coroutine that later shows them.
        val saveSuccessMessage = stringResource(id = R.string.saved_successfully)
        val unSaveSuccessMessage = stringResource(id = R.string.unsaved_successfully)
        val followSuccessMessage = stringResource(id = R.string.follow_success)
        val unfollowSuccessMessage = stringResource(id = R.string.unfollow_success)
        val followProgramSuccessMessage = stringResource(id = R.string.follow_program_success)
        val unfollowProgramSuccessMessage = stringResource(id = R.string.unfollow_program_success)

        // Listen for UI events like save/unsave success
        LaunchedEffect(
            true,
            FavoritesSnackbarCollector(
                mainViewModel,
                snackBarHostState,
                saveSuccessMessage,
                unSaveSuccessMessage,
                followSuccessMessage,
                unfollowSuccessMessage,
                followProgramSuccessMessage,
                unfollowProgramSuccessMessage
            )
        )

        // Open the post of a notification that the activity received
        LaunchedEffect(true) {
            // Because the effect is keyed on a constant, this collector starts once when the
            // content enters composition and stops only when it leaves.
            mainViewModel.eventFlow.collectLatest { event ->
                if (event is UIEvent.NotificationReceived && event.postId > 0)
                    // Only notification events with a positive post id navigate; other events and
                    // ids of zero or less are ignored by this collector.
                    onNotificationsDetailsClick(navController, event.postId)
            }
        }
    }
}

/**
 * Tints the window's status bar with the given color and picks dark or light bar icons to match,
 * so they stay readable on that background.
 */
@Composable
fun StatusBarColor(color: Color, isDarkTheme: Boolean) {
    val view = LocalView.current
    // Edit mode means a tooling preview, where the view's context is not a real Activity and the
    // window cast below would fail.
    if (!view.isInEditMode) {
        // SideEffect reapplies the settings after every successful recomposition, so a theme
        // change takes effect on the next frame.
        SideEffect {
            (view.context as Activity).window.statusBarColor = color.toArgb()
            // Light-appearance bars use dark icons, so they are requested only when the theme is
            // not dark; the null-safe call skips the change when no insets controller is
            // available.
            ViewCompat.getWindowInsetsController(
                view
            )?.isAppearanceLightStatusBars = !isDarkTheme
            ViewCompat.getWindowInsetsController(view)?.isAppearanceLightNavigationBars = !isDarkTheme
        }
    }
}
