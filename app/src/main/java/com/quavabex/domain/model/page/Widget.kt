/*
 * Groups a page section's posts, links and optional view settings.
 */
package com.quavabex.domain.model.page

import com.quavabex.data.remote.dto.page.WidgetStyle
import com.quavabex.domain.model.post.Post

/**
 * Because style is a var, reassigning it changes this object's equals and hashCode results.
 */
data class Widget(
    val code: String,
    val title: String,
    var style: WidgetStyle,
    val moreLink: String,
    val loadMoreLink: String,
    val posts: List<Post>,
    val viewOptions: ViewOptions?
)
