/*
 * Converts a nullable relation payload into a domain Relative, replacing missing fields with empty
 * or default values.
 */
package com.quavabex.data.remote.dto.post

import com.quavabex.domain.model.post.RelationDirection
import com.quavabex.domain.model.post.Relative

data class RelativeDto(
    val relationName: String?,
    val direction: String?,
    val posts: List<PostDto>?
) {
    fun toRelative(): Relative {
        return try {
            Relative(
                name = relationName ?: "",
                direction = direction?.lowercase()?.let {
                    // Case-insensitive: "Up" gives UP; any other text, or a null direction, gives
                    // DOWN.
                    if (it == "up") RelationDirection.UP else RelationDirection.DOWN
                } ?: RelationDirection.DOWN,
                posts = posts?.takeIf { it.isNotEmpty() }?.map { postDto -> postDto.toPost() } ?: emptyList()
            )
        } catch (e: Exception) {
            // Any exception thrown while building yields an empty Relative with direction UP.
            Relative(
                name = "",
                direction = RelationDirection.UP,
                posts = emptyList()
            )
        }
    }
}
