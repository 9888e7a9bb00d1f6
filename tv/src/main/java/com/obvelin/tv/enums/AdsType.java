/*
 * Declares nine constants; ordinal() follows the declared order.
 */
package com.obvelin.tv.enums;

public enum AdsType {
    INTERSTITIAL,
    BANNER,
    NATIVE,
    MEDIUM_RECTANGLE,
    NONE,
    VIDEO,
    VAST,
    VIDEO_LOGO,
    VIDEO_MIDROLL
}
