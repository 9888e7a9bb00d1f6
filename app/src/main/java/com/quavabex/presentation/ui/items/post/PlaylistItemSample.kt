package com.quavabex.presentation.ui.items.post

import androidx.compose.runtime.Composable

import com.quavabex.domain.model.page.ViewOptions
import com.quavabex.domain.model.post.Post

// Sample playlist item
internal val PlaylistItemSample: @Composable () -> Unit = {
    PlaylistItem(
        post = Post.sampleAuthor,
        isActive = false,
        viewOptions = ViewOptions.playlist,
        mediaServer = ""
    ) { }
}
