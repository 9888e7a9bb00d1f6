/*
 * Hosts the onboarding flow as a NavHost over the view model's destination list, with a forward
 * button underneath. The current step is not stored locally: it is derived from the back stack's
 * route on each composition and published into the shared currentIndex state. The button's
 * behaviour and its enabled state both depend on that derived index.
 */
package com.quavabex.presentation.activities

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState

import com.quavabex.OctipulseApp
import com.quavabex.R
import com.quavabex.presentation.navigation.OnBoardingNavGraphParts
import com.quavabex.presentation.ui.screens.OnBoardingAuthorsScreen
import com.quavabex.presentation.ui.screens.OnBoardingOtherScreen
import com.quavabex.presentation.ui.screens.OnBoardingTopicsScreen
import com.quavabex.presentation.ui.theme.bigPadding
import com.quavabex.presentation.viewmodels.OnBoardingViewModel

// The onboarding steps in the order of the view model's destinations, with a button to the next one;
// after the last step the first run is over and the activity closes.
internal class OnBoardingSteps(
    private val viewModel: OnBoardingViewModel,
    private val currentIndex: MutableIntState,
    private val navController: NavHostController,
    private val activity: OnBoardingActivity
) {
    @Composable
    operator fun invoke() {
        val destinations = viewModel.destinations
        // the step shown follows the back stack, so that a back press keeps the index in step
        val route = navController.currentBackStackEntryAsState().value?.destination?.route
        // indexOf gives -1 when the route is null or not in the list, and coerceAtLeast turns that
        // into 0, the first step.
        val index = destinations.indexOf(route).coerceAtLeast(0)
        // SideEffect writes the index only after a successful composition, so a discarded
        // composition never updates the shared state.
        SideEffect { currentIndex.intValue = index }
        Column(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
            // Exactly the first five destinations are registered, so the list must hold at least
            // five entries; the first is also the start screen.
            NavHost(navController, startDestination = destinations[0], modifier = Modifier.weight(1f)) {
                composable(destinations[0], content = OnBoardingNavGraphParts.startScreen)
                composable(destinations[1]) { OnBoardingTopicsScreen(viewModel) }
                composable(destinations[2]) { OnBoardingAuthorsScreen(viewModel) }
                composable(destinations[3]) { OnBoardingOtherScreen(viewModel) }
                composable(destinations[4], content = OnBoardingNavGraphParts.endScreen)
            }
            // On step 1 the button stays disabled until the view model's canPassTopicsStep is
            // true; on every other step it is enabled.
            IconButton(
                enabled = index != 1 || viewModel.canPassTopicsStep,
                onClick = {
                    if (index == destinations.lastIndex) {
                        // The flag is recorded before finish, so it is already set when the
                        // activity goes away.
                        OctipulseApp.module.cache.setNotFirstRun()
                        activity.finish()
                    } else {
                        // navigate pushes onto the back stack, so a back press returns to the
                        // previous step and the derived index follows it.
                        navController.navigate(destinations[index + 1])
                    }
                },
                modifier = Modifier.align(Alignment.CenterHorizontally).padding(bigPadding)
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_arrow_go),
                    contentDescription = stringResource(R.string.close_favorite_sheet),
                    tint = Color.Unspecified
                )
            }
        }
    }
}
