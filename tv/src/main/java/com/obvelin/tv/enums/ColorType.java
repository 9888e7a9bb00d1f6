/*
 * Declares two constants; ordinal() follows the declared order.
 */
package com.obvelin.tv.enums;

public enum ColorType {
    Light,
    Dark
}
