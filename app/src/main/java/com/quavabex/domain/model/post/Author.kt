/*
 * Plain value holding a post author's name, icon and url.
 */
package com.quavabex.domain.model.post

data class Author(
    val name: String,
    val icon: String,
    val url: String
)
