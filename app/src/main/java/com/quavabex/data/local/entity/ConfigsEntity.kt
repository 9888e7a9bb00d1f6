/*
 * Room entity that stores a Configs value under a primary key defaulting to 1.
 */
package com.quavabex.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.quavabex.domain.model.configs.Configs

@Entity
data class ConfigsEntity(@PrimaryKey val id: Int = 1, val configs: Configs)
