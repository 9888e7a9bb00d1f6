/*
 * Renders one post as a grid card with a thumbnail, an optional play button over it, the title,
 * and then either an episode count or a date. The outer column fills the width on a white
 * background. The inner column is the tappable card and sends taps to onClick, while the play
 * button reports its own taps through onMediaClick. ViewOptions decides whether the play button
 * and the date line appear.
 */
package com.quavabex.presentation.ui.items.post

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.quavabex.R
import com.quavabex.domain.model.page.ViewOptions
import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.ui.items.post.parts.CustomImage
import com.quavabex.presentation.ui.items.post.parts.PlayButton
import com.quavabex.presentation.ui.theme.getItemCardCorners_medium
import com.quavabex.presentation.ui.theme.getMediumPadding
import com.quavabex.presentation.ui.theme.getSmallPadding

@Composable
fun GridItem(
    modifier: Modifier = Modifier,
    post: Post,
    viewOptions: ViewOptions,
    maxLines: Int = 2,
    aspectRatio: Float = 1.7f,

    mediaServer: String,
    onClick: () -> Unit,
    onMediaClick: () -> Unit
) {
    // The white background sits outside the clipped inner column, so its corners stay square while
    // the card's corners are rounded.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.White)
    ) {
        // clip comes before clickable so the touch ripple is cut to the same rounded corners as
        // the card.
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(getItemCardCorners_medium()))
                .clickable(onClick = onClick)
        ) {
            // Bottom padding is zero so the title follows directly below the image, and the
            // title's own vertical padding sets the gap.
            Box(
                modifier = Modifier.padding(
                    start = getSmallPadding(),
                    top = getSmallPadding(),
                    end = getSmallPadding(),
                    bottom = 0.dp
                ),
                contentAlignment = Alignment.Center
            ) {
                // The image height is fixed at 250, while aspectRatio is passed through from the
                // caller, with 1.7 as the default.
                CustomImage(
                    modifier = Modifier,
                    url = post.thumbnail,
                    description = post.title,
                    height = 250,
                    aspectRatio = aspectRatio,
                    mediaServer = mediaServer,
                    cornerRadius = getItemCardCorners_medium(),
                )
                // When hidePlayButton is true, only the overlay is dropped and the image still
                // shows.
                if (!viewOptions.hidePlayButton) {
                    // Audio posts get zero padding here, while every other post gets the medium
                    // padding.
                    PlayButton(
                        post = post,
                        modifier = Modifier.align(Alignment.Center),
                        mediaServer = mediaServer,
                        size = 50.dp,
                        padding = if (post.isAudio()) 0.dp else getMediumPadding(),
                        onMediaClick = onMediaClick
                    )
                }
            }
            // Titles longer than maxLines, which defaults to 2, are cut off with an ellipsis.
            Text(
                text = post.title, modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = getSmallPadding() * 2,
                        vertical = getSmallPadding()
                    ),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleMedium,
                maxLines = maxLines,
                overflow = TextOverflow.Ellipsis,

                softWrap = true,
                )
            // An episode count takes priority over the date, so the date can appear only when
            // relativesCount is zero or less.
            if (post.relativesCount > 0) {
                // For example, 1 gives episode_label alone with no number, 2 gives "2 " plus
                // episodes_two_label, 7 gives "7 " plus episodes_plural_label, and 12 gives "12 "
                // plus episode_label.
                val episodeText = when (post.relativesCount) {
                    1 ->  stringResource(R.string.episode_label)
                    2 -> "${post.relativesCount} ${stringResource(R.string.episodes_two_label)}"
                    in 3..10 -> "${post.relativesCount} ${stringResource(R.string.episodes_plural_label)}"
                    else -> "${post.relativesCount} ${stringResource(R.string.episode_label)}"
                }
                // Only the episode line is dimmed to 70% opacity, and the date line is not.
                Text(
                    text = episodeText,
                    modifier = Modifier
                        .alpha(0.7f)
                        .padding(
                            start = getSmallPadding() * 2,
                            bottom = getMediumPadding()
                        ),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            } else if (viewOptions.hideDate == false) {
                // The date is shown only when hideDate compares equal to false.
                Text(
                    text = post.displayDate,
                    modifier = Modifier.padding(
                        start = getSmallPadding() * 2,
                        bottom = getMediumPadding()
                    ),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
