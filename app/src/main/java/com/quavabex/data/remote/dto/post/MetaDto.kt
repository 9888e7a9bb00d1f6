/*
 * Holds one key, title and value triple from the payload, all non-null.
 */
package com.quavabex.data.remote.dto.post

data class MetaDto(
    val key: String,
    val title: String,
    val value: String
)
