/*
 * Room entity for a topic with a name, code and order.
 */
package com.quavabex.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class FavoriteTopic(
    @PrimaryKey val id: Int,
    val order: Int,
    val name: String,
    val code: String
)
