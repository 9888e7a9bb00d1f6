/*
 * Builds the onboarding screen in Compose: it gets activity-scoped view models for favorite posts
 * and topics, wraps both in an OnBoardingViewModel, and passes that, a navigation controller and a
 * remembered step index to OnBoardingSteps. The index also picks the theme, and all content is
 * laid out right-to-left.
 */
package com.quavabex.presentation.activities

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController

import com.quavabex.OctipulseApp
import com.quavabex.di.viewModelFactory
import com.quavabex.presentation.ui.theme.QuavabexTheme
import com.quavabex.presentation.viewmodels.FavoritePostsViewModel
import com.quavabex.presentation.viewmodels.FavoriteTopicsViewModel
import com.quavabex.presentation.viewmodels.OnBoardingViewModel

class OnBoardingActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val navController: NavHostController = rememberNavController()

            // viewModel() calls this factory only when the activity's store holds no
            // FavoritePostsViewModel yet, so the instance survives recomposition and configuration
            // changes.
            val factoryFavPosts = viewModelFactory {
                FavoritePostsViewModel(OctipulseApp.module.favoritePost)
            }
            val favPostsViewModel: FavoritePostsViewModel = viewModel(factory = factoryFavPosts)
            favPostsViewModel.getFavoritePosts()

            val factoryFavTopic = viewModelFactory {
                FavoriteTopicsViewModel(OctipulseApp.module.favoriteTopics)
            }
            val favTopicsViewModel: FavoriteTopicsViewModel =
                viewModel(factory = factoryFavTopic)

            val onBoardingViewModel =
                OnBoardingViewModel(favPostsViewModel, favTopicsViewModel)
            // Remembered so the step survives recomposition; it starts at 0.
            val currentIndex = remember { mutableIntStateOf(0) }
            // Dark theme only while the index is 0; because currentIndex is state, changing it
            // recomposes this with the new theme.
            QuavabexTheme(
                darkTheme = currentIndex.intValue == 0
            ) {
                // Forces right-to-left layout for every composable below, whatever the device
                // locale.
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
                    OnBoardingSteps(
                        onBoardingViewModel,
                        currentIndex,
                        navController,
                        this
                    ).invoke()
                }
            }
        }
    }
}
