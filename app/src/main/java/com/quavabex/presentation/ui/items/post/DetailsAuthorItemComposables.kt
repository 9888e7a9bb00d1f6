/*
 * Exposes DetailsAuthorItemSample as a reassignable composable field, which Java sees as a static
 * field.
 */
package com.quavabex.presentation.ui.items.post

import androidx.compose.runtime.Composable

@Suppress("ktlint")
internal object DetailsAuthorItemComposables {

    @JvmField
    var sample: @Composable () -> Unit = DetailsAuthorItemSample
}
