/*
 * Draws one post as a fixed-width video card for a list, stacking a thumbnail with an optional
 * play overlay, a tag and date row, the title, an optional summary and the action buttons. Each
 * ViewOptions flag can hide one of these parts independently. Card height comes from the window
 * info, and big-font mode also drops the summary. A tap anywhere on the card calls onClick, while
 * the play button calls onMediaClick. The favorites view model and share tracking info are only
 * passed through to the action buttons.
 */
package com.quavabex.presentation.ui.items.post

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.quavabex.domain.model.page.ViewOptions
import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.ui.items.post.parts.CustomImage
import com.quavabex.presentation.ui.items.post.parts.ItemActionButtons
import com.quavabex.presentation.ui.items.post.parts.PlayButton
import com.quavabex.presentation.ui.items.post.parts.PostTag
import com.quavabex.presentation.ui.theme.BLUE
import com.quavabex.presentation.ui.theme.WHITE
import com.quavabex.presentation.ui.theme.itemCardCorners_medium
import com.quavabex.presentation.ui.theme.mediumPadding
import com.quavabex.presentation.ui.utils.rememberWindowInfo
import com.quavabex.presentation.viewmodels.FavoritePostsViewModel
import com.quavabex.utility.AnalyticsHelper

@Composable
fun ListVideo(
    post: Post,
    modifier: Modifier = Modifier,
    favoritesViewModel: FavoritePostsViewModel,
    mediaServer: String,
    viewOptions: ViewOptions,
    onClick: () -> Unit,
    onMediaClick: () -> Unit,
    shareTrackInfo: AnalyticsHelper.ClickTrackInfo,
) {

    val infoScope = rememberWindowInfo()
    // Padding comes before clip and background, so the spacing stays outside the blue rounded
    // shape. Clipping before clickable keeps the ripple inside the corners. This is a var because
    // the height is appended below.
    var cardModifier = modifier
        .padding(mediumPadding)
        .clip(RoundedCornerShape(itemCardCorners_medium))
        .background(BLUE)
        .width(380.dp)
        .clickable(onClick = onClick)

    if (infoScope.isBigScreen()){
        // On a big screen the height is 520 dp with big font and 480 dp without. Any other screen
        // gets 380 dp, so the summary and button space differs per case.
        val cardHeight = if (infoScope.isBigFont) 520.dp else 480.dp
        cardModifier = cardModifier.height(cardHeight)
    } else cardModifier = cardModifier.height(380.dp)

    // The card height is fixed, so SpaceBetween pins the image, tag, date and title block to the
    // top and the buttons to the bottom, leaving the summary in the space between.
    Column(
        modifier = cardModifier,
        verticalArrangement = Arrangement.SpaceBetween
    ) {

        Column (
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ){

            Box {

                CustomImage(
                    modifier = Modifier,
                    post = post,
                    height = 250,
                    mediaServer = mediaServer,
                    )

                // When shown, the play button sits over the image at its bottom-start corner,
                // lifted 7 dp from the edge.
                if (!viewOptions.hidePlayButton) {
                    PlayButton(
                        post = post,
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .padding(bottom = 7.dp),
                        mediaServer = mediaServer,
                        onMediaClick = onMediaClick,
                    )
                }
            }

            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .padding(
                        start = mediumPadding,
                        top = mediumPadding)
            ) {

                // The tag needs both the flag to allow it and a non-empty value, so an empty tag
                // draws nothing.
                if (!viewOptions.hideTerm && post.tag.isNotEmpty()) {
                    PostTag(
                        modifier = Modifier.padding(0.dp),
                        tag = post.tag,
                    )
                }

                // The date does not depend on the tag, so it keeps its start padding even when no
                // tag comes before it.
                if (!viewOptions.hideDate){
                    Text(
                        modifier = Modifier
                            .padding(
                                start = mediumPadding,
                            ),
                        text = post.displayDate,
                        style = MaterialTheme.typography.labelSmall,
                        color = WHITE
                    )
                }

            }


            // The title sets no line limit, so a long title can push the summary and buttons down
            // within the fixed height.
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(mediumPadding),
                text = post.shortTitle,
                style = MaterialTheme.typography.titleMedium,
                color = WHITE
            )

        }

        // In big-font mode the summary is skipped entirely, whatever the view options say.
        if (!viewOptions.hideDescription && post.summary.isNotEmpty() && !infoScope.isBigFont) {
            Text(
                modifier = Modifier
                    .alpha(0.8f)
                    .fillMaxWidth()
                    .padding(
                        start = mediumPadding,
                        end = mediumPadding,
                        bottom = mediumPadding
                    ),
                text = post.summary,
                style = MaterialTheme.typography.bodyMedium,
                color = WHITE,
                overflow = TextOverflow.Ellipsis,
                maxLines = if (infoScope.isBigScreen()) 4 else 3
            )
        }

        if (!viewOptions.hideButtons) {
            // The full-width Box lets the buttons align to the end edge instead of sitting at the
            // start.
            Box(
                modifier = Modifier.fillMaxWidth()
            ) {
                ItemActionButtons(
                    modifier = Modifier.align(Alignment.CenterEnd),
                    post = post,
                    favoritesViewModel = favoritesViewModel,
                    shareTrackInfo = shareTrackInfo,
                )
            }
        }

    }

}
