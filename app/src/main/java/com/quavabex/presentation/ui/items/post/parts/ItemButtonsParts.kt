/*
 * Holds the share icon as ready-made composable lambdas in two holder objects. Each lambda draws a
 * dark gray Icon painted from the ic_share drawable, with "Share" as its accessibility
 * description.
 */
package com.quavabex.presentation.ui.items.post.parts

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.quavabex.R

internal object ItemActionButtonsParts {
    internal val shareIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_share),
            contentDescription = "Share",
            tint = Color.DarkGray
        )
    }
}

/**
 * This lambda is identical to the one above, so changing either icon leaves the other as it is.
 */
internal object ItemShareButtonParts {
    internal val shareIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_share),
            contentDescription = "Share",
            tint = Color.DarkGray
        )
    }
}
