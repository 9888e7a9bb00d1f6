/*
 * Declares five constants; ordinal() follows the declared order.
 */
package com.obvelin.tv.enums;

public enum Status {
    PROCESSING,
    FAILED,
    SUCCESS,
    IDLE,
    EMPTY
}
