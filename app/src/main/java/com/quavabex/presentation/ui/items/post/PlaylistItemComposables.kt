/*
 * Exposes PlaylistItemSample and PlaylistItemRtlSample as two reassignable composable fields,
 * which Java sees as static fields.
 */
package com.quavabex.presentation.ui.items.post

import androidx.compose.runtime.Composable

@Suppress("ktlint")
internal object PlaylistItemComposables {

    @JvmField
    var sample
            : @Composable () -> Unit =
        PlaylistItemSample

    @JvmField
    var rtlSample
            : @Composable () -> Unit =
        PlaylistItemRtlSample
}
