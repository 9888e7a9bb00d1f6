/*
 * Both fields are nullable, so parsed pairs may lack either side.
 */
package com.quavabex.network.remote

data class DimensionsDto(
    val key: String?,
    val value: String?
)
