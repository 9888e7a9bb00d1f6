/*
 * Holds a tag's title, style and url, each required non-null.
 */
package com.quavabex.data.remote.dto.post

data class TagDto(
    val title: String,
    val style: String,
    val url: String
)
