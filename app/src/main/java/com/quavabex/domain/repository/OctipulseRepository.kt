/*
 * Declares the data contract that the use cases call. Configs, page and search reads return a Flow
 * of Resource. Favorite-post, favorite-topic and notification operations are suspend functions,
 * and each returns a List of the same entity type it works on.
 */
package com.quavabex.domain.repository

import com.quavabex.core.util.Resource
import com.quavabex.data.local.entity.FavoritePost
import com.quavabex.data.local.entity.FavoriteTopic
import com.quavabex.data.local.entity.NotificationEntity
import com.quavabex.domain.model.configs.Configs
import com.quavabex.domain.model.page.Page
import com.quavabex.domain.model.search.SearchResult
import kotlinx.coroutines.flow.Flow

interface OctipulseRepository {

    fun getConfigs(onlyCached: Boolean): Flow<Resource<Configs>>
    fun getPageByURL(url: String, getCached: Boolean): Flow<Resource<Page>>
    fun getPageByDeeplink(deeplink: String): Flow<Resource<Page>>
    /**
     * The default start of 1 applies only when a caller omits start; SearchUseCase always passes
     * its own start, whose default is 0.
     */
    fun search(start: Int = 1, query: String, types: String): Flow<Resource<SearchResult>>

    /**
     * Each write takes either the entity or its Int id and returns a List, just as the plain
     * getters do, so a caller can expect one return type from every branch.
     */
    suspend fun insertFavoritePost(post: FavoritePost): List<FavoritePost>
    suspend fun deleteFavoritePost(id: Int): List<FavoritePost>
    suspend fun getFavoritePosts(): List<FavoritePost>

    suspend fun insertFavoriteTopic(topic: FavoriteTopic): List<FavoriteTopic>
    suspend fun deleteFavoriteTopic(id: Int): List<FavoriteTopic>
    suspend fun updateFavoriteTopics(topics: List<FavoriteTopic>): List<FavoriteTopic>
    suspend fun getFavoriteTopics(): List<FavoriteTopic>

    suspend fun insertNotification(notification: NotificationEntity): List<NotificationEntity>
    suspend fun deleteNotification(notification: NotificationEntity): List<NotificationEntity>
    suspend fun setNotificationRead(notification: NotificationEntity): List<NotificationEntity>
    suspend fun getNotifications(): List<NotificationEntity>
    suspend fun clearNotifications(): List<NotificationEntity>

}
