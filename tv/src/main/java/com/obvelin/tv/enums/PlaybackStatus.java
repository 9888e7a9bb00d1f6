/*
 * Declares five constants; ordinal() follows the declared order.
 */
package com.obvelin.tv.enums;

public enum PlaybackStatus {
    PLAYING,
    PAUSED,
    STOPPED,
    BUFFERING,
    HAS_ERROR
}
