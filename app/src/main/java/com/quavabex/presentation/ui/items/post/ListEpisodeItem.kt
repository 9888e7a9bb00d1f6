/*
 * Draws one post as a compact, clickable card row. A thumbnail sits on the left when the post has
 * one, and the short title with an optional date sits to its right. The caller supplies the post,
 * view options and media server string. The whole row is the only tap target, and it calls
 * onClick.
 */
package com.quavabex.presentation.ui.items.post

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.quavabex.domain.model.page.ViewOptions
import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.ui.items.post.parts.CustomImage
import com.quavabex.presentation.ui.theme.bigPadding
import com.quavabex.presentation.ui.theme.itemCardCorners_medium
import com.quavabex.presentation.ui.theme.light_grey
import com.quavabex.presentation.ui.theme.mediumPadding

/**
 * imageHeight sets the drawn thumbnail height through its modifier, apart from the fixed height of
 * 120 passed to CustomImage; viewOptions only decides whether the date line appears.
 */
@Composable
fun ListEpisodeItem(
    post: Post,
    modifier: Modifier = Modifier,
    imageHeight: Dp = 100.dp,
    viewOptions: ViewOptions,
    mediaServer: String,
    onClick: () -> Unit,
) {
    // Modifier order matters here: padding comes first, so the spacing lies outside the clipped
    // white card and outside the tap area, and clickable comes after clip, so its ripple is drawn
    // inside the rounded shape.
    Row(
        modifier = modifier
            .padding(mediumPadding)
            .clip(RoundedCornerShape(itemCardCorners_medium))
            .background(Color.White)
            .fillMaxWidth()
            .clickable { onClick() },
        horizontalArrangement = Arrangement.Start,
    ) {
        // Image
        if (post.thumbnail.isNotEmpty()) {
            // Skipped when thumbnail is an empty string, in which case the text column starts at
            // the card's left edge.
            CustomImage(
                modifier = Modifier.height(imageHeight),
                post = post,
                height = 120,
                aspectRatio = 1.7f,
                mediaServer = mediaServer,
            )
        }

        // Right side
        Column {
            // Titles longer than two lines end in an ellipsis; the larger start padding keeps the
            // text away from the image.
            Text(
                text = post.shortTitle,
                modifier = Modifier.padding(
                    start = bigPadding,
                    top = bigPadding,
                    end = mediumPadding,
                    bottom = mediumPadding
                ),
                color = MaterialTheme.colorScheme.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.titleMedium
            )

            // With hideDate true the column holds only the title.
            if (!viewOptions.hideDate) {
                Text(
                    text = post.displayDate,
                    modifier = Modifier.padding(start = bigPadding),
                    color = light_grey,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
