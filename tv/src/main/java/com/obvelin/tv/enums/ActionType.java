/*
 * Declares six constants; ordinal() follows the declared order.
 */
package com.obvelin.tv.enums;

public enum ActionType {
    PLAYLIST,
    PLAYSERIES,
    DETAILS,
    DETAILS_TABS,
    PLAYPEERS,
    IMAGEVIEWER
}
