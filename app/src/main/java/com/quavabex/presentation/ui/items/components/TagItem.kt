/*
 * Shows a keyword as an outlined card with a transparent background, whose click is handled by
 * onTagClick. That call receives the navigation controller, the keyword and a tracking record that
 * carries the post title, post id and keyword. The text takes its style from the theme and has
 * padding inside the card's border, and the card has its own padding around it.
 */
package com.quavabex.presentation.ui.items.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.quavabex.presentation.ui.theme.mediumPadding
import com.quavabex.presentation.ui.theme.shapes
import com.quavabex.presentation.ui.theme.smallPadding
import com.quavabex.presentation.ui.utils.onTagClick
import com.quavabex.utility.AnalyticsHelper

@Composable
fun TagItem(
    postTitle: String,
    postId: Int,
    keyword: String,
    navController: NavHostController
) {
    val shape = shapes.extraSmall
    val border = BorderStroke(
        width = 1.dp,
        color = MaterialTheme.colorScheme.outline
    )
    // The container is transparent, so only the outline border marks the tag's shape.
    val colors = CardDefaults.cardColors(
        containerColor = Color.Transparent
    )
    // The handler from onTagClick is built during composition and passed directly as the clickable
    // callback. Because padding comes before clickable, the outer margin lies outside the
    // clickable area.
    Card(
        modifier = Modifier
            .padding(mediumPadding)
            .clickable(
                onClick = onTagClick(
                    navController,
                    keyword,
                    AnalyticsHelper.ClickTrackInfo(
                        postTitle,
                        AnalyticsHelper.ClickContainer.widget,
                        "",
                        "post_tags",
                        -1,
                        postId,
                        AnalyticsHelper.ClickType.menu,
                        AnalyticsHelper.ButtonName.title,
                        keyword
                    )
                )
            ),
        shape = shape,
        colors = colors,
        border = border,
    ) {
        // The keyword is both the displayed label and the value passed to onTagClick and the
        // tracking info.
        Text(
            text = keyword,
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.onSurface,
            modifier = Modifier.padding(
                horizontal = mediumPadding,
                vertical = smallPadding
            )
        )
    }
}
