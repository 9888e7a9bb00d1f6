/*
 * Room entity holding a post's display fields, which toPost turns back into a domain Post.
 */
package com.quavabex.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.quavabex.domain.model.post.Post

@Entity
data class FavoritePost(
    @PrimaryKey var id: Int,
    val title: String,
    val shortTitle: String,
    val summary: String,
    val content: String?,
    val displayDate: String,
    val publishDate: String,
    val thumbnail: String,
    val postType: String,
    val postTypeUrl: String,
    val url: String
) {
    /**
     * Rebuilds a Post from the stored columns alone; the sixth argument is passed as 0 and parent
     * as null, because neither is kept here.
     */
    fun toPost(): Post {
        return Post(
            id,
            title,
            shortTitle,
            summary,
            content,
            0,
            postTypeUrl = postTypeUrl,
            publishDate = publishDate,
            displayDate = displayDate,
            thumbnail = thumbnail,
            url = url,
            postType = postType,
            parent = null
        )
    }
}
