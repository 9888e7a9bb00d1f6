/*
 * Maps a nullable author payload to the domain Author, replacing each missing field with an empty
 * string.
 */
package com.quavabex.data.remote.dto.post

import com.quavabex.domain.model.post.Author

data class AuthorDto(
    val name: String?,
    val icon: String?,
    val url: String?
) {
    fun toAuthor(): Author =
        Author(
            name = name ?: "",
            icon = icon ?: "",
            url = url ?: ""
        )
}
