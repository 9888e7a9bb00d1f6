/*
 * Builds the app's navigation host and registers each destination with its route pattern, enter
 * and exit animations and content. The host starts at the home route, and one shared view model
 * plus the navigation controller are handed to every screen. Most routes delegate to a
 * RouteContent helper that returns a lambda, which is invoked with the current animated scope and
 * back stack entry. The deeplink, details and notification-details routes instead read their
 * single path argument, URL-decode it and render PageScreen directly.
 */
package com.quavabex.presentation.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.foundation.layout.padding
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable

import com.quavabex.presentation.ui.items.components.ShimmerStyle
import com.quavabex.presentation.ui.screens.FavoritesScreen
import com.quavabex.presentation.ui.screens.PageScreen
import com.quavabex.presentation.ui.screens.menu.ActionbarType
import com.quavabex.presentation.viewmodels.MainScreenViewModel

import java.net.URLDecoder

@Composable
fun SetupNavGraph(
    navController: NavHostController,
    mainViewModel: MainScreenViewModel,
    paddingTop: Dp,
    paddingBottom: Dp,
) {
    // Held outside the host so the value survives recompositions of the home destination; it
    // starts at 0 and is passed to the home content as a mutable state holder.
    val pressedTime = remember { mutableLongStateOf(0L) }
    // Read once here because LocalContext is only available from composable code; only the home
    // content receives it.
    val context = LocalContext.current

    // Padding on the host itself keeps every destination between the top and bottom insets given
    // by the caller.
    NavHost(
        navController = navController,
        startDestination = Screen.HomeScreen.route,
        modifier = Modifier.padding(top = paddingTop, bottom = paddingBottom),
    ) {

        // SlideDirection.Left moves content leftwards, so home enters from the right edge over 700
        // ms, slower than the 300 ms used by most other routes.
        composable(
            route = Screen.HomeScreen.route,
            enterTransition = {
                slideIntoContainer(
                    AnimatedContentTransitionScope.SlideDirection.Left,
                    animationSpec = tween(700)
                )
            },
            content = { HomeRouteContent(navController, mainViewModel, pressedTime, context).invoke(this, it) }
        )

        // All four segments are required path arguments with no declared type, so they arrive as
        // strings. A caller must fill every slot in order, for example the route, then an encoded
        // url, then 0, then 2, then true.
        composable(
            route = Screen.MainMenuScreen.route + "/{url}/{main_index}/{sub_index}/{is_dark}",
            enterTransition = {
                fadeIn(
                    animationSpec = tween(300, easing = FastOutSlowInEasing),
                    initialAlpha = 0f
                )
            },
            content = { MainMenuRouteContent(navController, mainViewModel).invoke(this, it) }
        )

        // Topics and page routes take only the encoded url segment and differ only in the content
        // they delegate to.
        composable(
            route = Screen.TopicsScreen.route + "/{url}",
            enterTransition = {
                fadeIn(
                    animationSpec = tween(300, easing = FastOutSlowInEasing),
                    initialAlpha = 0f
                )
            },
            content = { TopicsRouteContent(navController, mainViewModel).invoke(this, it) }
        )

        composable(
            route = Screen.PageScreen.route + "/{url}",
            enterTransition = {
                fadeIn(
                    animationSpec = tween(300, easing = FastOutSlowInEasing),
                    initialAlpha = 0f
                )
            },
            content = { PageRouteContent(navController, mainViewModel).invoke(this, it) }
        )

        // The exit slide runs when another destination is opened on top of this one. Popping back
        // from it has no transition of its own here, so the host default applies.
        composable(
            route = Screen.Deeplink.route + "/{deeplink}",
            enterTransition = {
                fadeIn(
                    animationSpec = tween(300, easing = FastOutSlowInEasing),
                    initialAlpha = 0f
                )
            },
            exitTransition = {
                slideOutOfContainer(
                    AnimatedContentTransitionScope.SlideDirection.Up,
                    animationSpec = tween(700)
                )
            },
            content = {
                val base64Link = it.arguments?.getString("deeplink") ?: ""
                val deeplink = URLDecoder.decode(base64Link, "utf-8")
                PageScreen(
                    navController = navController,
                    mainViewModel = mainViewModel,
                    deeplink = deeplink,
                )
            }
        )

        // Encoding matters because a raw slash inside the url would split into extra path segments
        // and the route would no longer match.
        composable(
            route = Screen.DetailsScreen.route + "/{url}",
            enterTransition = {
                slideIntoContainer(
                    AnimatedContentTransitionScope.SlideDirection.Left,
                    animationSpec = tween(300)
                )
            },
            popExitTransition = {
                slideOutOfContainer(
                    AnimatedContentTransitionScope.SlideDirection.Down,
                    animationSpec = tween(300)
                )
            },
            content = {
                mainViewModel.actionbarType = ActionbarType.EMPTY
                val base64Link = it.arguments?.getString("url") ?: ""
                val url = URLDecoder.decode(base64Link, "utf-8")
                PageScreen(
                    navController = navController,
                    mainViewModel = mainViewModel,
                    url = url,
                    shimmerStyle = ShimmerStyle.DETAILS
                )
            }
        )

        // Enters from the left edge and leaves towards the right when popped, the mirror image of
        // the details route. It is the only route that passes showBackHandler as true.
        composable(
            route = Screen.NotificationDetailsScreen.route + "/{url}",
            enterTransition = {
                slideIntoContainer(
                    AnimatedContentTransitionScope.SlideDirection.Right,
                    animationSpec = tween(300)
                )
            },
            popExitTransition = {
                slideOutOfContainer(
                    AnimatedContentTransitionScope.SlideDirection.Right,
                    animationSpec = tween(300)
                )
            },
            content = {
                mainViewModel.actionbarType = ActionbarType.EMPTY
                val base64Link = it.arguments?.getString("url") ?: ""
                val url = URLDecoder.decode(base64Link, "utf-8")
                PageScreen(
                    navController = navController,
                    mainViewModel = mainViewModel,
                    url = url,
                    showBackHandler = true,
                    shimmerStyle = ShimmerStyle.DETAILS
                )
            }
        )

        // Favorites takes no arguments and renders its screen inline.
        composable(
            route = Screen.FavoritesScreen.route,
            enterTransition = {
                fadeIn(
                    animationSpec = tween(300, easing = FastOutSlowInEasing),
                    initialAlpha = 0f
                )
            },
            content = {
                FavoritesScreen(navController = navController, mainViewModel = mainViewModel)
            }
        )

        composable(
            route = Screen.SearchScreen.route,
            enterTransition = {
                fadeIn(
                    animationSpec = tween(300, easing = FastOutSlowInEasing),
                    initialAlpha = 0f
                )
            },
            content = { SearchRouteContent(navController, mainViewModel).invoke(this, it) }
        )

        // The settings helper takes the view model first and the controller second, the reverse
        // order of the other helpers.
        composable(
            route = Screen.SettingsScreen.route,
            enterTransition = {
                fadeIn(
                    animationSpec = tween(300, easing = FastOutSlowInEasing),
                    initialAlpha = 0f
                )
            },
            content = { SettingsRouteContent(mainViewModel, navController).invoke(this, it) }
        )

        composable(
            route = Screen.NotificationsScreen.route,
            enterTransition = {
                fadeIn(
                    animationSpec = tween(300, easing = FastOutSlowInEasing),
                    initialAlpha = 0f
                )
            },
            content = { NotificationsRouteContent(navController, mainViewModel).invoke(this, it) }
        )
    }
}
