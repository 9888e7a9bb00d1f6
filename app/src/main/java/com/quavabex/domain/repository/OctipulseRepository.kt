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

    fun getConfigs(refresh: Boolean): Flow<Resource<Configs>>
    fun getPageByURL(url: String, refresh: Boolean): Flow<Resource<Page>>
    fun getPageByDeeplink(url: String): Flow<Resource<Page>>
    fun search(type: Int = 1, q: String, types: String): Flow<Resource<SearchResult>>

    suspend fun insertFavoritePost(favoritePost: FavoritePost): List<FavoritePost>
    suspend fun deleteFavoritePost(postID: Int): List<FavoritePost>
    suspend fun getFavoritePosts(): List<FavoritePost>

    suspend fun insertFavoriteTopic(favoriteTrackable: FavoriteTopic): List<FavoriteTopic>
    suspend fun deleteFavoriteTopic(trackableID: Int): List<FavoriteTopic>
    suspend fun updateFavoriteTopics(favoriteTopics: List<FavoriteTopic>): List<FavoriteTopic>
    suspend fun getFavoriteTopics(): List<FavoriteTopic>

    suspend fun insertNotification(notification: NotificationEntity): List<NotificationEntity>
    suspend fun deleteNotification(notification: NotificationEntity): List<NotificationEntity>
    suspend fun setNotificationRead(notification: NotificationEntity): List<NotificationEntity>
    suspend fun getNotifications(): List<NotificationEntity>
    suspend fun clearNotifications(): List<NotificationEntity>

}
