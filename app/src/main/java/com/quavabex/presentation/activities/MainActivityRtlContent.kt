/*
 * Wraps MainActivityContent so that its whole tree lays out right-to-left, passing the same four
 * dependencies through unchanged.
 */
package com.quavabex.presentation.activities

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

import com.quavabex.presentation.states.ConfigState
import com.quavabex.presentation.viewmodels.MenuViewModel

class MainActivityRtlContent(
    private val menuViewModel: MenuViewModel,
    private val state: ConfigState,
    private val activity: MainActivity,
    private val liveAudioContext: MainActivity
) {
    @Composable
    operator fun invoke() {
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            // A new MainActivityContent is built on each recomposition; it holds only the
            // references passed in.
            MainActivityContent(
                menuViewModel,
                state,
                activity,
                liveAudioContext
            ).invoke()
        }
    }
}
