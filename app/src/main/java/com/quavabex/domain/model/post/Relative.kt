/*
 * Groups a named list of posts with a direction, UP unless given.
 */
package com.quavabex.domain.model.post

data class Relative(
    val name: String,
    val direction: RelationDirection = RelationDirection.UP,
    val posts: List<Post>
)
