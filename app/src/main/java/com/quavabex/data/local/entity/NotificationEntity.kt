/*
 * Room entity for a notification keyed by post id, stamped with the creation time and unread by
 * default; toPost maps it to a Post.
 */
package com.quavabex.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.quavabex.domain.model.post.Post
import com.quavabex.utility.getDate

@Entity
data class NotificationEntity(
    @PrimaryKey val postId: Int,
    val title: String,
    val body: String,
    var thumbnail: String = "",
    var fromTopic: String = "",
    val timeStamp: Long = System.currentTimeMillis(),
    var isRead: Boolean = false
) {
    fun toPost(): Post {
        val date = getDate(timeStamp)
        // The third argument is title and body joined by a newline, and the date is derived from
        // timeStamp.
        return Post(
            postId, title, "$title\n$body", body, "", 0, "", "", date, "",
            thumbnail, null,
            url = "",
            parent = null
        )
    }
}
