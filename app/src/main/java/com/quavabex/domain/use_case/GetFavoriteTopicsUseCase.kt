/*
 * Routes a single call to exactly one favorite-topic repository operation, chosen by the first
 * non-null argument.
 */
package com.quavabex.domain.use_case

import com.quavabex.data.local.entity.FavoriteTopic
import com.quavabex.domain.repository.OctipulseRepository

class GetFavoriteTopicsUseCase(
    private val repository: OctipulseRepository
) {
    suspend operator fun invoke(
        insertTopic: FavoriteTopic? = null,
        deleteTopic: FavoriteTopic? = null,
        topics: List<FavoriteTopic>? = null
    ): List<FavoriteTopic> {
        return if (insertTopic != null) {
            repository.insertFavoriteTopic(insertTopic)
        } else if (deleteTopic != null) {
            repository.deleteFavoriteTopic(deleteTopic.id)
        } else if (topics != null && topics.isNotEmpty()) {
            repository.updateFavoriteTopics(topics)
        } else {
            repository.getFavoriteTopics()
        }
    }
}
