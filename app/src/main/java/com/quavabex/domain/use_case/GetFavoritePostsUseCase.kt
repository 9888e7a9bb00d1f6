/*
 * Routes a single call to exactly one favorite-post repository operation, chosen by which optional
 * argument is set.
 */
package com.quavabex.domain.use_case

import com.quavabex.data.local.entity.FavoritePost
import com.quavabex.domain.repository.OctipulseRepository

class GetFavoritePostsUseCase(
    private val repository: OctipulseRepository
) {
    suspend operator fun invoke(
        insertPost: FavoritePost? = null,
        deletePost: FavoritePost? = null,
    ): List<FavoritePost> {
        // insertPost takes priority, so deletePost is ignored when both are given; with neither
        // set, the stored posts are fetched.
        return if (insertPost != null) {
            repository.insertFavoritePost(insertPost)
        } else if (deletePost != null) {
            repository.deleteFavoritePost(deletePost.id)
        } else {
            repository.getFavoritePosts()
        }
    }
}
