package com.quavabex.presentation.ui.items.post.parts

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.quavabex.R

@Suppress("ktlint:standard:property-naming")
internal object ComposableSingletons_ItemActionButtonsKt {
    internal val lambda_1: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_share),
            contentDescription = "Share",
            tint = Color.DarkGray
        )
    }
}

@Suppress("ktlint:standard:property-naming")
internal object ComposableSingletons_ItemShareButtonKt {
    internal val lambda_1: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_share),
            contentDescription = "Share",
            tint = Color.DarkGray
        )
    }
}
