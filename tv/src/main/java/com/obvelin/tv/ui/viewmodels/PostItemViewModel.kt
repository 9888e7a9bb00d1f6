/*
 * Wraps one Post with its list ViewOptions and turns them into display values for a list item:
 * urgency, date, thumbnail URL, media icon, background colour and parent details. The main media
 * and parent are copied from the post when the model is built. The options decide which media
 * counts as the cover and which colour the item gets.
 */
package com.obvelin.tv.ui.viewmodels

import android.graphics.Color
import android.view.View

import androidx.lifecycle.ViewModel

import com.obvelin.tv.helpers.MediaHelper
import com.obvelin.tv.models.post.Media
import com.obvelin.tv.models.post.Post
import com.obvelin.tv.models.widget.ViewOptions
import com.obvelin.tv.utils.Utils

class PostItemViewModel : ViewModel {
    val post: Post
    var mainMedia: Media? = null
    private val options: ViewOptions
    var parent: Post? = null

    constructor(post: Post, options: ViewOptions) {
        this.post = post
        this.options = options
        mainMedia = post.mainMedia
        parent = post.parent
    }

    fun startTermPage(v: View) {
        post.mainTerm
    }

    val isUrgent: Boolean
        get() {
            if (Utils.exists(post.Terms)) {
                for (term in post.Terms) {
                    // Terms are compared by exact, case-sensitive code.
                    if (term.code.equals("urgent")) return true
                }
            }
            return false
        }
    val date: String
        get() = post.getDisplayDate()

    /**
     * Media is considered only when the post has Medias. The media whose Placement matches
     * options.coverimage in any case is chosen first, then post.coverImage. With no media at all
     * the result is "".
     */
    fun getThumbnail(width: Int): String {
        var cover: Media? = null
        if (Utils.exists(post.Medias)) {
            if (Utils.exists(options.coverimage)) {
                for (media in post.Medias) {
                    if (options.coverimage.equals(media.Placement, ignoreCase = true)) {
                        cover = media
                        break
                    }
                }
            }
            if (cover == null) cover = post.coverImage
        }
        return if (cover == null) "" else MediaHelper.generateImageURL(cover, 90, width, options)
    }

    val icon: String
        get() = if (mainMedia == null) "" else MediaHelper.generateMediaIcon(mainMedia!!)
    val backgroundColor: Int
        get() = if (Utils.exists(options.itembackground)) Color.parseColor(options.itembackground) else Color.WHITE
    val parentTitle: String
        get() = if (parent != null) parent!!.Title else ""
    val parentThumbnail: String
        get() = if (parent != null) parent!!.coverImageCrop else ""

    fun sharePost(v: View) {}
    fun startMedia(v: View) {}
    fun startDetails(v: View) {}
    fun startParent(v: View) {}
}
