package com.quavabex.presentation.ui.utils

import androidx.compose.ui.unit.Dp

/**
 * Window size information used to adapt the layout.
 *
 * @property type The [WindowType] of the window.
 * @property width The width of the window.
 * @property listColumns The number of columns to show in lists.
 * @property gridColumns The number of columns to show in the grid lists.
 * @property tinyGridColumns The number of columns to show in the small grid lists.
 * @property isBigFont Whether there should be big fonts on screen.
 */
data class WindowInfo(
    val type: WindowType,
    val width: Dp,
    val listColumns: Int = 1,
    val gridColumns: Int = 2,
    val tinyGridColumns: Int = 3,
    val isBigFont: Boolean = false
) {
    fun isBigScreen(): Boolean {
        return type == WindowType.Medium || type == WindowType.Expanded
    }
}
