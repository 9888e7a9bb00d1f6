/*
 * Declares four constants; ordinal() follows the declared order.
 */
package com.obvelin.tv.enums;

public enum LoadMode {
    ONLY_CACHE,
    CACHE_THEN_WEB,
    ONLY_WEB,
    CACHE_AND_STORE_WEB
}
