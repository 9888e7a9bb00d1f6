package com.quavabex.presentation.ui.utils

import android.content.res.Configuration
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun Modifier.adaptiveWidth(expandedWidth: Dp = 900.dp, mediumWidth: Dp = 600.dp): Modifier {
    val windowInfo = rememberWindowInfo()

    return when (windowInfo.type) {
        is WindowType.Expanded -> this
            .width(expandedWidth)
            .fillMaxHeight()

        WindowType.Medium -> this
            .width(mediumWidth)
            .fillMaxHeight()

        else -> this
            .fillMaxWidth()
            .fillMaxHeight()
    }
}

@Composable
fun rememberWindowInfo(): WindowInfo {
    val configuration = LocalConfiguration.current

    val lastFontStyle = configuration.fontScale > 1.2
    val largeTablet = (configuration.screenWidthDp >= 840)

    val windowWidthTypeType: WindowType = toWindowType(configuration)

    // screenHeight and displaySize keep their defaults
    return WindowInfo(
        windowWidthTypeType,
        screenWidth = configuration.screenWidthDp.dp,
        largeTablet = largeTablet,
        lastFontStyle = lastFontStyle
    )
}

private fun toWindowType(configuration: Configuration): WindowType = when {
    configuration.screenWidthDp < 300 -> WindowType.Tiny
    configuration.screenWidthDp < 600 -> WindowType.Compact
    configuration.screenWidthDp < 1201 -> WindowType.Medium
    else -> WindowType.Expanded
}
