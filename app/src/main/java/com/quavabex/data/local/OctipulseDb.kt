package com.quavabex.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(
    entities = [],
    version = 1
)
@TypeConverters(Converters::class)
abstract class OctipulseDb: RoomDatabase() {

    abstract val dao: OctipulseDao
}
