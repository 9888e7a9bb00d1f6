/*
 * Topic entry from the assets response, copied unchanged into Topic.
 */
package com.quavabex.data.remote.dto.configs

data class NotificationTopicDto(
    val id: Int,
    val code: String?,
    val name: String?
)
