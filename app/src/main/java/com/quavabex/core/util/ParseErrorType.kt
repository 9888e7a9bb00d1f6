/*
 * Maps HTTP status codes to ErrorType; every code besides 401, 403, 404 and 408 yields
 * SERVER_ERROR.
 */
@file:JvmName("ResourceKt")

package com.quavabex.core.util

fun Int.parseErrorType(): ErrorType {
    return when(this) {
        401 -> ErrorType.UNAUTHORIZED
        403 -> ErrorType.FORBIDDEN
        404 -> ErrorType.PAGE_NOT_FOUND
        408 -> ErrorType.TIMEOUT
        else -> ErrorType.SERVER_ERROR
    }
}
