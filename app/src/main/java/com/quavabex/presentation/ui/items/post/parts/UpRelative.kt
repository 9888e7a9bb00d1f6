package com.quavabex.presentation.ui.items.post.parts

import androidx.compose.foundation.clickable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.navigation.NavHostController

import com.quavabex.domain.model.page.ViewOptions
import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.ui.theme.ORANGE
import com.quavabex.presentation.ui.utils.onPostDetailsClick
import com.quavabex.utility.AnalyticsHelper

/** The post's up relative (its parent) where the view options ask for it; a tap opens the parent's details. */
@Composable
fun UpRelative(
    post: Post,
    viewOptions: ViewOptions,
    navController: NavHostController,
    modifier: Modifier = Modifier
) {
    val parent = post.parent
    if (!viewOptions.showUpRelative || parent == null) return
    Text(
        text = parent.title,
        modifier = modifier.clickable {
            onPostDetailsClick(
                navController, parent.id,
                AnalyticsHelper.ClickTrackInfo(
                    post.title, AnalyticsHelper.ClickContainer.widget, "", "up_relative", -1, post.id,
                    AnalyticsHelper.ClickType.post, AnalyticsHelper.ButtonName.title, parent.title
                )
            )
        },
        color = ORANGE,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        style = MaterialTheme.typography.labelMedium
    )
}
