package com.quavabex.presentation.ui.items.post

import androidx.compose.runtime.Composable

@Suppress("ktlint")
internal object PlaylistItemComposables {

    @JvmField
    var lambda1
            : @Composable () -> Unit =
        PlaylistItemLambda1

    @JvmField
    var lambda2
            : @Composable () -> Unit =
        PlaylistItemLambda2
}
