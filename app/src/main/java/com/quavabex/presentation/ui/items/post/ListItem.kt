/*
 * Draws one post as a fixed-size card row. An optional thumbnail with a play overlay sits on the
 * left, and on the right a column stacks the tag and date, the short title and the action buttons.
 * The layout changes with wind.isBigFont: the card grows taller, the image is dropped and the
 * title may take a third line. Each ViewOptions flag hides one section, and the action buttons
 * also need a non-null FavoritePostsViewModel. Card taps go to onClick, onMediaClick goes to the
 * play button, and shareTrackInfo is passed on to the action buttons.
 */
package com.quavabex.presentation.ui.items.post

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.quavabex.domain.model.page.ViewOptions
import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.ui.items.post.parts.CustomImage
import com.quavabex.presentation.ui.items.post.parts.ItemActionButtons
import com.quavabex.presentation.ui.items.post.parts.PlayButton
import com.quavabex.presentation.ui.items.post.parts.PostTag
import com.quavabex.presentation.ui.theme.itemCardCorners_medium
import com.quavabex.presentation.ui.theme.light_grey
import com.quavabex.presentation.ui.theme.mediumPadding
import com.quavabex.presentation.ui.theme.smallPadding
import com.quavabex.presentation.ui.utils.rememberWindowInfo
import com.quavabex.presentation.viewmodels.FavoritePostsViewModel
import com.quavabex.utility.AnalyticsHelper

/**
 * A null model hides the action buttons whatever hideButtons says; otherwise model is only handed
 * on to ItemActionButtons.
 */
@Composable
fun ListItem(
    post: Post,
    modifier: Modifier = Modifier,
    model: FavoritePostsViewModel?,
    viewOptions: ViewOptions,
    mediaServer: String,
    onClick: () -> Unit,
    onMediaClick: () -> Unit,
    shareTrackInfo: AnalyticsHelper.ClickTrackInfo
) {
    // imgHeight is both the thumbnail height and, in normal font mode, the card height, so the
    // image fills the card from top to bottom.
    val imgHeight = 126.dp
    val wind = rememberWindowInfo()
    val cardWidth = 380.dp
    // With big fonts the card becomes 200dp tall, which leaves room for three title lines under
    // the tag and date row; the image is hidden in that mode, so imgHeight has no visible effect
    // then.
    val cardHeight = if (wind.isBigFont) 200.dp else imgHeight

    // Width and height are fixed rather than sized to the content, so long titles are cut by
    // maxLines and the ellipsis instead of stretching the card; padding comes before clip, so it
    // stays outside the rounded surface.
    Row(
        modifier = modifier
            .padding(mediumPadding)
            .clip(RoundedCornerShape(itemCardCorners_medium))
            .background(MaterialTheme.colorScheme.surface)
            .width(cardWidth)
            .height(cardHeight)
            .clickable { onClick() },
        horizontalArrangement = Arrangement.Start
    ) {
        // Image
        if (post.thumbnail.isNotEmpty() && !wind.isBigFont) {
            // Play icon over the image
            Box {
                // Drawn at imgHeight through the modifier, while height 120 and aspectRatio 1.1 go
                // to CustomImage itself; the enclosing Box lets the play button lie over the
                // image.
                CustomImage(
                    modifier = Modifier.height(imgHeight),
                    post = post,
                    height = 120,
                    aspectRatio = 1.1f,
                    mediaServer = mediaServer
                )

                // Placed as a 50dp square in the image's bottom-right corner; it receives
                // onMediaClick, kept apart from the card's onClick.
                if (!viewOptions.hidePlayButton) {
                    PlayButton(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .height(50.dp)
                            .width(50.dp),
                        post = post,
                        mediaServer = mediaServer,
                        onMediaClick = onMediaClick,
                    )
                }
            }
        }

        // Right side
        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            // SpaceBetween in the column puts this row at the top and the last child at the
            // bottom; when the buttons are hidden, the title is the last child and sits at the
            // bottom.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = mediumPadding),
                horizontalArrangement = Arrangement.Start
            ) {
                if (!viewOptions.hideTerm && post.tag.isNotEmpty()) {
                    PostTag(tag = post.tag)
                }

                if (!viewOptions.hideDate) {
                    // useAltDate only picks which field is shown: for example, hideDate false with
                    // useAltDate true shows publishDate, and hideDate true hides either one.
                    val displayDate = if (viewOptions.useAltDate) {
                        post.publishDate
                    } else {
                        post.displayDate
                    }

                    Text(
                        text = displayDate,
                        modifier = Modifier.padding(
                            start = mediumPadding,
                            top = mediumPadding
                        ),
                        color = light_grey,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }

            // maxLines is 3 with big fonts and 2 otherwise, to go with the taller 200dp card; any
            // text past that ends in an ellipsis.
            Text(
                text = post.shortTitle,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = mediumPadding,
                        vertical = smallPadding
                    ),
                color = MaterialTheme.colorScheme.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = if (wind.isBigFont) 3 else 2,
                style = MaterialTheme.typography.titleMedium,
            )

            // Both conditions must hold; the null check also smart-casts model to a non-null
            // FavoritePostsViewModel for the call below.
            if (!viewOptions.hideButtons && model != null) {
                Box(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // The full-width Box lets CenterEnd push the buttons to the card's right edge.
                    ItemActionButtons(
                        modifier = Modifier.align(Alignment.CenterEnd),
                        horizontalArrangement = Arrangement.End,
                        post = post,
                        favoritesViewModel = model,
                        shareTrackInfo = shareTrackInfo
                    )
                }
            }
        }
    }
}
