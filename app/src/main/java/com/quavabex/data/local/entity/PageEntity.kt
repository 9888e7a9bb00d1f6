/*
 * Room entity storing a Page object keyed by its URL string.
 */
package com.quavabex.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.quavabex.domain.model.page.Page

@Entity
data class PageEntity(
    @PrimaryKey val url: String,
    val page: Page
)
