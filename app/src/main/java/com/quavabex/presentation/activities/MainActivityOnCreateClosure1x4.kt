package com.quavabex.presentation.activities

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

import com.quavabex.presentation.states.ConfigState
import com.quavabex.presentation.viewmodels.MenuViewModel

class MainActivityOnCreateClosure1x4(
    private val menuViewModel: MenuViewModel,
    private val state: ConfigState,
    private val activity: MainActivity,
    private val context: MainActivity
) {
    @Composable
    operator fun invoke() {
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            MainActivityOnCreateClosure1x4x1(
                menuViewModel,
                state,
                activity,
                context
            ).invoke()
        }
    }
}
