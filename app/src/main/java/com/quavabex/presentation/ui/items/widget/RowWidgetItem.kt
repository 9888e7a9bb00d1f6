/*
 * Renders one widget as a section heading followed by a horizontally scrolling row of its posts.
 * The heading receives the widget's title, more link and a click-tracking record. Each post is
 * drawn by a card chosen from the widget's style and is passed its index in the row.
 */
package com.quavabex.presentation.ui.items.widget

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.quavabex.data.remote.dto.page.WidgetStyle
import com.quavabex.domain.model.page.ViewOptions
import com.quavabex.domain.model.page.Widget
import com.quavabex.presentation.ui.items.post.PodcastRowItem
import com.quavabex.presentation.ui.items.post.RowItem
import com.quavabex.utility.AnalyticsHelper

@Composable
fun RowWidgetItem(
    widget: Widget,
    mediaServer: String,
    navController: NavHostController,
    screenName: String
) {
    // The heading is always composed here. SectionTitle itself draws nothing for an empty title,
    // so an untitled widget shows only its row.
    SectionTitle(
        modifier = Modifier,
        title = widget.title,
        moreLink = widget.moreLink,
        controller = navController,
        clickTrackInfo = AnalyticsHelper.ClickTrackInfo(
            screenName, AnalyticsHelper.ClickContainer.widget, "", widget.code, -1, -1,
            AnalyticsHelper.ClickType.menu, AnalyticsHelper.ButtonName.title, widget.title
        )
    )
    // Widgets without view options fall back to ViewOptions.details, so every card receives a
    // non-null option.
    val viewOption = widget.viewOptions ?: ViewOptions.details
    // With no posts, neither the row nor the trailing spacer is drawn, leaving only the heading.
    if (widget.posts.isNotEmpty()) {
        LazyRow {
            items(widget.posts.size) {
                // Only PODCAST_ROW gets the podcast card, and every other style uses RowItem. The
                // index goes to the card too, so the third post receives 2.
                when (widget.style) {
                    WidgetStyle.PODCAST_ROW -> PodcastRowItem(
                        widget.posts[it],
                        navController, viewOption, mediaServer, screenName, widget.code, it
                    )
                    else -> RowItem(
                        widget.posts[it],
                        navController, viewOption, mediaServer, screenName, widget.code, it
                    )
                }
            }
        }
        // This 24dp gap below the row exists only when the row itself was drawn.
        Spacer(modifier = Modifier.height(24.dp).fillMaxWidth())
    }
}
