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

/**
 * Window size information used to adapt the layout.
 *
 * @property type The [WindowType] of the window.
 * @property width The width of the window.
 * @property listColumns The number of columns to show in lists.
 * @property gridColumns The number of columns to show in the grid lists.
 * @property tinyGridColumns The number of columns to show in the small grid lists.
 * @property isBigFont Whether there should be big fonts on screen.
 * @property largeTablet Whether the window is as wide as a large tablet.
 */
data class WindowInfo(
    val type: WindowType,
    val width: Dp,
    val listColumns: Int = 1,
    val gridColumns: Int = 2,
    val tinyGridColumns: Int = 3,
    val isBigFont: Boolean = false,
    val largeTablet: Boolean = false
) {
    fun isBigScreen(): Boolean {
        return type == WindowType.Medium || type == WindowType.Expanded
    }
}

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
        width = configuration.screenWidthDp.dp,
        largeTablet = largeTablet,
        isBigFont = lastFontStyle
    )
}

private fun toWindowType(configuration: Configuration): WindowType = when {
    configuration.screenWidthDp < 300 -> WindowType.Tiny
    configuration.screenWidthDp < 600 -> WindowType.Compact
    configuration.screenWidthDp < 1201 -> WindowType.Medium
    else -> WindowType.Expanded
}
