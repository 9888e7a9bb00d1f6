/*
 * Renders the main screen once configs have loaded. It starts a menu load and copies each
 * non-empty menu, topic and media-server list from the config state into the activity's configs.
 * It then hands those configs to the main view model, starts live audio with the configured stream
 * and shows the drawer navigation. Until the state stops loading and holds a result, only an empty
 * Box is drawn.
 */
package com.quavabex.presentation.activities

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

import com.quavabex.presentation.navigation.DrawerNavigation
import com.quavabex.presentation.states.ConfigState
import com.quavabex.presentation.viewmodels.MenuViewModel

/**
 * Implements a composable function type, so an instance can be called like a composable lambda.
 */
internal class MainActivityContent(
    private val menuViewModel: MenuViewModel,
    private val state: ConfigState,
    private val activity: MainActivity,
    private val liveAudioContext: MainActivity
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Keyed on a constant, so the menu load runs once each time this content enters
        // composition.
        LaunchedEffect(true) {
            menuViewModel.loadMenu()
        }
        //show main content
        Box() {
            //check configs loaded
            if (!state.isLoading && state.result != null) {

                //Main menu
                if (state.result!!.mainMenu.isNotEmpty()) {
                    // Only non-empty lists replace the activity's values, so an empty list in a
                    // new result keeps the earlier value.
                    activity.configs.mainMenu = state.result!!.mainMenu
                }
                //Top menu
                if (state.result!!.topMenu.isNotEmpty()) {
                    activity.configs.topMenu = state.result!!.topMenu
                }

                //Burger menu
                if (state.result!!.burgerMenu.isNotEmpty()) {
                    activity.configs.burgerMenu = state.result!!.burgerMenu
                }

                //Topics
                if (state.result!!.topics.isNotEmpty()) {
                    activity.configs.topics = state.result!!.topics
                }

                //Media Server
                if (state.result!!.mediaServer.isNotEmpty()) {
                    activity.configs.mediaServer = state.result!!.mediaServer
                }
                // These calls sit in the composable body, so they run again on every recomposition
                // of this branch.
                activity.mainViewModel.addConfigs(activity.configs)

                activity.mainViewModel.liveAudioViewModel.initialize(
                    activity.configs.audioLiveStream, liveAudioContext
                )

                //Here is the beating heart of the system!
                DrawerNavigation(
                    activity.navController,
                    activity.mainViewModel,
                    menu = activity.configs.burgerMenu
                )
            }
        }
    }
}
