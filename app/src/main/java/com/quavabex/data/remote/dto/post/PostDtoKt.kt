/*
 * Derives a post's parent from its relations, reading only the first relation and returning null
 * when nothing qualifies.
 */
@file:JvmName("PostDtoKt")

package com.quavabex.data.remote.dto.post

import com.quavabex.domain.model.post.Post
import com.quavabex.domain.model.post.RelationDirection
import com.quavabex.domain.model.post.Relative

internal fun getParent(relations: List<RelativeDto>?): Post? {
	if (relations.isNullOrEmpty()) return null
	if (relations[0].posts.isNullOrEmpty()) return null
	val relation: Relative = relations[0].toRelative()
	if (relation.posts.isEmpty()) return null
	// Any direction except DOWN makes the first post the parent.
	return if (relation.direction == RelationDirection.DOWN) null else relation.posts[0]
}
