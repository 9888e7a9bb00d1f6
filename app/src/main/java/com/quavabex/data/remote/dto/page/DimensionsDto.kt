/*
 * Holds one key and value pair, either of which may be null.
 */
package com.quavabex.data.remote.dto.page

data class DimensionsDto(
    val key: String?,
    val value: String?
)
