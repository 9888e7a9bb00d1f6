/*
 * Declares four constants; ordinal() follows the declared order.
 */
package com.obvelin.tv.enums;

public enum LoadDataResult {
    NO_NETWORK,
    UNKNOWN_FAILURE,
    RUNNING,
    CACHED,
}
