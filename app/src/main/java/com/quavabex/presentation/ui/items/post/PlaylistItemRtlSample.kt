package com.quavabex.presentation.ui.items.post

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection

import androidx.compose.ui.unit.LayoutDirection

// Sample playlist item laid out right-to-left
internal val PlaylistItemRtlSample: @Composable () -> Unit = {
    CompositionLocalProvider(
        LocalLayoutDirection provides LayoutDirection.Rtl,
        content = PlaylistItemComposables.sample
    )
}
