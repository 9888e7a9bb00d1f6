/*
 * Renders a post as a rounded card: a header image, an optional tag, the short title, an optional
 * summary of up to three lines, and favorite/share action buttons. A ConstraintLayout stacks them
 * vertically. The favorites view model and share tracking info are passed through untouched to the
 * action buttons, which handle those interactions.
 */
package com.quavabex.presentation.ui.items.post

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.constraintlayout.compose.ConstraintLayout

import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.ui.items.post.parts.CustomImage
import com.quavabex.presentation.ui.items.post.parts.ItemActionButtons
import com.quavabex.presentation.ui.items.post.parts.PostTag
import com.quavabex.presentation.ui.theme.itemCardCorners_medium
import com.quavabex.presentation.ui.theme.mediumPadding
import com.quavabex.presentation.ui.utils.adaptiveWidth
import com.quavabex.presentation.viewmodels.FavoritePostsViewModel
import com.quavabex.utility.AnalyticsHelper

@Composable
fun DetailsCoverage(
    post: Post,
    mediaServer: String,
    modifier: Modifier = Modifier,
    favoritesViewModel: FavoritePostsViewModel,
    shareTrackInfo: AnalyticsHelper.ClickTrackInfo,
) {
    // Passed to CustomImage as its height, so every card's header has the same fixed height
    // whatever the post.
    val size = 250
    val containerColor = MaterialTheme.colorScheme.surfaceContainer

    // Modifier order matters: padding comes before clip and background, so the padding sits
    // outside the card and acts as a margin. Clip comes before background, so the fill follows the
    // rounded corners.
    val cardModifier = Modifier
        .adaptiveWidth()
        .padding(mediumPadding)
        .clip(RoundedCornerShape(itemCardCorners_medium))
        .background(containerColor)
        .fillMaxWidth()

    ConstraintLayout(modifier = cardModifier) {
        // The third reference is created but not constrained to anything
        val (image, title, tag, description, actions) = createRefs()

        // Header Image
        CustomImage(
            modifier = Modifier.constrainAs(image) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            post = post,
            mediaServer = mediaServer,
            height = size
        )

        // PostTag gets no constrainAs modifier, so ConstraintLayout places it at its default
        // top-start origin, over the header image.
        if (post.tag.isNotEmpty()) {
            PostTag(tag = post.tag)
        }

        // Title
        Text(
            modifier = Modifier
                .constrainAs(title) {
                    start.linkTo(parent.start)
                    // Hangs the title directly under the image, spanning the full card width.
                    top.linkTo(image.bottom)
                    end.linkTo(parent.end)
                }
                .fillMaxWidth()
                .padding(mediumPadding),
            text = post.shortTitle,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleLarge,
            softWrap = true
        )

        // Summary
        if (post.summary.isNotEmpty()) {
            Text(
                modifier = Modifier
                    .constrainAs(description) {
                        // Aligns the summary to the title's edges and places it just below. Its
                        // padding omits top because the title's own bottom padding already
                        // provides the gap.
                        start.linkTo(title.start)
                        top.linkTo(title.bottom)
                        end.linkTo(title.end)
                    }
                    .alpha(0.8f)
                    .fillMaxWidth()
                    .padding(
                        start = mediumPadding,
                        end = mediumPadding,
                        bottom = mediumPadding
                    ),
                text = post.summary,
                maxLines = 3,
                softWrap = true,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyLarge,
            )
        }

        // Action buttons (favorites and share)
        ItemActionButtons(
            modifier = Modifier
                .constrainAs(actions) {
                    // Mirrors the isNotEmpty check around the summary, so the buttons only anchor
                    // to description when that Text is actually composed. For an empty summary "",
                    // the anchor becomes title.bottom.
                    val bottomAnchor =
                        if (!post.summary.isNullOrEmpty()) description.bottom else title.bottom
                    top.linkTo(bottomAnchor)
                    // Only the end is linked, so the buttons sit against the card's right edge
                    // rather than centred.
                    end.linkTo(parent.end)
                }
            , post = post
            , favoritesViewModel = favoritesViewModel
            , shareTrackInfo = shareTrackInfo
        )
    }
}
