/*
 * Keeps an in-memory playlist of video, live and audio posts, and exposes the selected entry's
 * index, id, title and playable URL as Compose state. appendPlaylist, fixIndex and setIndex return
 * the view model so calls can be chained, as in appendPlaylist(posts).fixIndex(id).
 */
package com.quavabex.presentation.viewmodels

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.quavabex.domain.model.post.Post

class PlayerViewModel: ViewModel() {
    var currentIndex by mutableIntStateOf(0)
        private set

    var currentId by mutableIntStateOf(0)
        private set

    private val playlistItems = mutableListOf<Post>()
    val playlist get() = playlistItems

    var title by mutableStateOf("")
    var videoUrl by mutableStateOf("")
    var playerOrientation by mutableIntStateOf(-1)

    fun appendPlaylist(posts: List<Post>): PlayerViewModel {
        // Only media posts are kept, and contains compares each one by equality against the
        // entries already held.
        playlistItems.addAll(
            posts.filter{
                (it.isVideo() || it.isLive() || it.isAudio()) &&
                !playlistItems.contains(it)
            }
        )

        return this
    }

    fun fixIndex(postId: Int):PlayerViewModel {
        // If no entry has postId, the selection falls back to index 0.
        var newIndex = 0
        for (i in playlistItems.indices) {
            if(playlistItems[i].id == postId){
                newIndex = i
                break
            }
        }

        return setIndex(newIndex)
    }

    fun setIndex(index: Int): PlayerViewModel {
        currentIndex = index
        currentId = playlistItems[index].id
        title = playlistItems[index].title
        // A post without main media gets an empty URL.
        videoUrl = playlistItems[index].mainMedia?.url ?: ""
        // YouTube embed links get autoplay and player parameters appended; any other URL is left
        // unchanged.
        videoUrl += if(videoUrl.contains("youtube.com/embed")) "?autoplay=1&fs=0&modestbranding=1" else ""

        return this
    }
}
