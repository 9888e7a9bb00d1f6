/*
 * Wraps a result with optional data and an ErrorType; only Error sets a type, and the others keep
 * NONE.
 */
package com.quavabex.core.util

sealed class Resource<T>(
    val data: T? = null,
    val errorType: ErrorType = ErrorType.NONE
) {
    class Success<T>(data: T?): Resource<T>(data)
    class Error<T>(errorType: ErrorType, data: T? = null): Resource<T>(data, errorType)
    class Loading<T>(data: T? = null): Resource<T>(data)
}
