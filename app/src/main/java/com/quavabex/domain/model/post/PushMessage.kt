/*
 * Carries one pushed post's id, title, body and thumbnail, plus topic and version strings.
 */
package com.quavabex.domain.model.post

data class PushMessage(
    val postId: Int,
    val postTitle: String,
    val postBody: String,
    val postThumbnail: String,
    val fromTopic: String,
    val version: String
)
