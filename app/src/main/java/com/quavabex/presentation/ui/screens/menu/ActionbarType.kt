/*
 * Six fixed action bar variants, ordered from EMPTY to TIME_NOTIFICATION.
 */
package com.quavabex.presentation.ui.screens.menu

enum class ActionbarType {
    EMPTY,
    LIVE,
    SHARE,
    SHARE_SAVE,
    SAVE_SHARE_FONT,
    TIME_NOTIFICATION
}
