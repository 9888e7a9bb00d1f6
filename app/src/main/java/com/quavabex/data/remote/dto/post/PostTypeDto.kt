/*
 * Carries a post type's code, name and list style, defaulting to empty strings.
 */
package com.quavabex.data.remote.dto.post

data class PostTypeDto(
	val Code: String = "",
	val MobileListStyle: String = "",
	val Name: String = ""
)
