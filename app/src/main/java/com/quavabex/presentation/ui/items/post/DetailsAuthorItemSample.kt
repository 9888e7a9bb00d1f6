/*
 * A composable lambda that renders detailsAuthorItem inside a LazyColumn. It builds a LIST-style
 * Widget whose only post is Post.sampleAuthor, with ViewOptions.details, a null first argument,
 * and empty text fields and media server.
 */
package com.quavabex.presentation.ui.items.post

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable

import com.quavabex.data.remote.dto.page.WidgetStyle
import com.quavabex.domain.model.page.ViewOptions
import com.quavabex.domain.model.page.Widget
import com.quavabex.domain.model.post.Post

// Sample author list shown in a LazyColumn
internal val DetailsAuthorItemSample: @Composable () -> Unit = {
    LazyColumn {
        detailsAuthorItem(
            null,
            widget = Widget(
                "", "", WidgetStyle.LIST, "", "",
                listOf(Post.sampleAuthor).toMutableList(),
                ViewOptions.details
            ),
            mediaServer = ""
        )
    }
}
