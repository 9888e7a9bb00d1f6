/*
 * Registers the five entity tables and the JSON Converters with Room at schema version 17, with
 * one DAO for all queries. Changing any entity's schema needs a higher version, or Room fails when
 * it opens the existing database.
 */
package com.quavabex.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.quavabex.data.local.entity.ConfigsEntity
import com.quavabex.data.local.entity.FavoritePost
import com.quavabex.data.local.entity.FavoriteTopic
import com.quavabex.data.local.entity.NotificationEntity
import com.quavabex.data.local.entity.PageEntity

@Database(
    entities = [ConfigsEntity::class, FavoritePost::class, FavoriteTopic::class, NotificationEntity::class, PageEntity::class],
    version = 17
)
@TypeConverters(Converters::class)
abstract class OctipulseDb: RoomDatabase() {

    abstract val dao: OctipulseDao
}
