/*
 * Failure categories carried by Resource; NONE marks the no-error default.
 */
package com.quavabex.core.util

enum class ErrorType {
    NETWORK_ERROR,
    SERVER_ERROR,
    UNAUTHORIZED,
    FORBIDDEN,
    PAGE_NOT_FOUND,
    TIMEOUT,
    UNKNOWN,
    NONE
}
