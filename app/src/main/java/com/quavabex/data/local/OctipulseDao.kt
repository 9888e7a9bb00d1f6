package com.quavabex.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.quavabex.data.local.entity.ConfigsEntity
import com.quavabex.data.local.entity.FavoritePost
import com.quavabex.data.local.entity.FavoriteTopic
import com.quavabex.data.local.entity.NotificationEntity
import com.quavabex.data.local.entity.PageEntity

@Dao
interface OctipulseDao {
    @Query("")
    suspend fun getNotifications(): List<NotificationEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertNotification(notification: NotificationEntity)

    @Query("")
    suspend fun deleteNotification(index: Int)

    @Query("")
    suspend fun clearNotifications()

    @Query("")
    suspend fun deleteOldNotifications(timestamp: Long)

    @Query("")
    suspend fun getFavoriteTopics(): List<FavoriteTopic>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFavoriteTopic(topicEntity: FavoriteTopic)

    @Query("")
    suspend fun removeFavoriteTopic(topic: Int)

    @Query("")
    suspend fun clearFavoriteTopic()

    @Query("")
    suspend fun getFavoritePosts(): List<FavoritePost>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFavoritePost(postEntity: FavoritePost)

    @Query("")
    suspend fun removeFavoritePost(post: Int)

    @Query("")
    suspend fun getPage(id: String): List<PageEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPage(pageEntity: PageEntity)

    @Query("")
    suspend fun clearPages()

    @Query("")
    suspend fun getConfigs(): List<ConfigsEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertConfigs(configsEntity: ConfigsEntity)

    @Query("")
    suspend fun clearConfigs()
}
