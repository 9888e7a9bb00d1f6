/*
 * Draws one post as a tappable horizontal row for a playlist, with an optional thumbnail on the
 * left and the post's short title beside it. A single isActive flag drives two cues together: the
 * row's background color and the title's opacity. The row handles no navigation itself and only
 * forwards taps to the caller's onClick. A dark-theme preview renders a sample post in the
 * inactive state.
 */
package com.quavabex.presentation.ui.items.post

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.quavabex.domain.model.page.ViewOptions
import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.ui.items.post.parts.CustomImage
import com.quavabex.presentation.ui.theme.QuavabexTheme
import com.quavabex.presentation.ui.theme.itemCardCorners_medium
import com.quavabex.presentation.ui.theme.mediumPadding

@Composable
fun PlaylistItem(
    post: Post,
    isActive: Boolean = false,
    itemWidth: Dp = 130.dp,
    viewOptions: ViewOptions,
    mediaServer: String,
    onClick: () -> Unit
) {
    // The active row takes the theme's primary color and every other row takes surface, so the
    // current item stands out in the list.
    val background =
            if (isActive) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surface
    // Modifier order matters here. Padding comes before clip and background, so the spacing stays
    // outside the rounded colored card. Clickable comes last, so the ripple and hit area match the
    // clipped, filled shape.
    Row(
            modifier =
                    Modifier.padding(mediumPadding)
                            .clip(RoundedCornerShape(itemCardCorners_medium))
                            .background(background)
                            .fillMaxWidth()
                            .clickable { onClick() },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
    ) {
        // An empty thumbnail string skips the image entirely, and the title then starts at the
        // row's left edge.
        if (post.thumbnail.isNotEmpty()) {
            // The image takes 40% of the row width at a 1.78 width-to-height ratio; for example, a
            // 300dp row gives a 120dp by about 67dp image. The height and aspectRatio arguments
            // are handed to CustomImage separately.
            CustomImage(
                    modifier = Modifier.fillMaxWidth(0.4f).aspectRatio(1.78f),
                    post = post,
                    height = 120,
                    aspectRatio = 1.7f,
                    mediaServer = mediaServer
            )
        }

        // The title is capped at two lines with an ellipsis and takes 70% of the width left after
        // the image. Inactive rows fade it to 70% opacity, and Color.Unspecified lets the color
        // come from the style and surrounding content color.
        Text(
                text = post.shortTitle,
                color = Color.Unspecified,
                style = MaterialTheme.typography.titleMedium,
                modifier =
                        Modifier.alpha(if (isActive) 1f else 0.7f)
                                .padding(mediumPadding)
                                .fillMaxWidth(0.7f),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
        )
    }
}

@Preview
@Composable
fun PlaylistItemPreview() {
    // The sample post has a non-empty thumbnail, so the image branch renders, and isActive keeps
    // its false default.
    QuavabexTheme(darkTheme = true) {
        PlaylistItem(
                post =
                        Post(
                                id = 2,
                                title =
                                        "This is more than just about Globalink, beINSPORTS, and The New Sabah",
                                shortTitle = "", summary = "", content = null, relativesCount = 0,
                                displayDate = "2024 12 10", publishDate = "", term = "مباشر سبق",
                                thumbnail =
                                        "https://cdn.example/2023/MRD/thumbnail/2172023412257929id890904.jpg",
                                url = "",
                                parent = null
                        ),
                viewOptions = ViewOptions.playlist,
                mediaServer = "https://media.example/",
                onClick = {},
        )
    }
}
