/*
 * Declares Room queries over five tables: notifications, favorite topics, favorite posts, cached
 * pages and configs. Every call is a suspend function, so it must run in a coroutine, and Room
 * runs it off the main thread. Each insert uses REPLACE, so inserting a row whose primary key
 * already exists overwrites that row instead of failing, which lets inserts act as updates. Reads
 * return plain lists rather than observable streams, so callers must query again after a change.
 */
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
    @Query("SELECT * FROM NotificationEntity ORDER BY timeStamp DESC")
    suspend fun getNotifications(): List<NotificationEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertNotification(notification: NotificationEntity)

    @Query("DELETE FROM NotificationEntity WHERE postId = :postId")
    suspend fun deleteNotification(postId: Int)

    @Query("DELETE FROM NotificationEntity")
    suspend fun clearNotifications()

    /**
     * Removes only rows strictly older than the given time; a row whose timeStamp equals it stays.
     */
    @Query("DELETE FROM NotificationEntity WHERE timeStamp < :timestamp")
    suspend fun deleteOldNotifications(timestamp: Long)

    /**
     * order is backquoted because it is an SQL keyword.
     */
    @Query("SELECT * FROM FavoriteTopic ORDER BY `order`")
    suspend fun getFavoriteTopics(): List<FavoriteTopic>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFavoriteTopic(topicEntity: FavoriteTopic)

    @Query("DELETE FROM FavoriteTopic WHERE id = :id")
    suspend fun removeFavoriteTopic(id: Int)

    @Query("DELETE FROM FavoriteTopic")
    suspend fun clearFavoriteTopic()

    @Query("SELECT * FROM FavoritePost")
    suspend fun getFavoritePosts(): List<FavoritePost>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFavoritePost(postEntity: FavoritePost)

    @Query("DELETE FROM FavoritePost WHERE id = :id")
    suspend fun removeFavoritePost(id: Int)

    /**
     * An unknown url yields an empty list rather than null.
     */
    @Query("SELECT * FROM PageEntity WHERE url = :url")
    suspend fun getPage(url: String): List<PageEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPage(pageEntity: PageEntity)

    @Query("DELETE FROM PageEntity")
    suspend fun clearPages()

    @Query("SELECT * FROM ConfigsEntity")
    suspend fun getConfigs(): List<ConfigsEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertConfigs(configsEntity: ConfigsEntity)

    @Query("DELETE FROM ConfigsEntity")
    suspend fun clearConfigs()
}
