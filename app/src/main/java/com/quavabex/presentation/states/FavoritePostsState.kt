/*
 * Holds a nullable list of favorite posts together with a loading flag.
 */
package com.quavabex.presentation.states

import com.quavabex.data.local.entity.FavoritePost

data class FavoritePostsState(
    val result: List<FavoritePost>? = null,
    val isLoading: Boolean = false
)
