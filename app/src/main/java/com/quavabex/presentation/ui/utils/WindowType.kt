/*
 * Closed set of four singleton window types, matchable exhaustively in when.
 */
package com.quavabex.presentation.ui.utils

sealed class WindowType {
    object Expanded : WindowType()
    object Medium : WindowType()
    object Compact : WindowType()
    object Tiny : WindowType()
}
