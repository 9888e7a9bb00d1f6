/*
 * Pairs a page of found posts with the URL of the next page.
 */
package com.quavabex.domain.model.search

import com.quavabex.data.remote.dto.page.WidgetStyle
import com.quavabex.domain.model.page.ViewOptions
import com.quavabex.domain.model.page.Widget
import com.quavabex.domain.model.post.Post

data class SearchResult(
    val nextURL: String,
    val posts: List<Post>
){
    /**
     * Copies posts into a new mutable list for a LIST-style, details-view Widget; its string
     * fields stay empty and nextURL is left out.
     */
    fun toWidget(): Widget{
        return Widget(
            "",
            "",
            WidgetStyle.LIST,
            "",
            "",
            posts.toMutableList(),
            ViewOptions.details
        )
    }
}
