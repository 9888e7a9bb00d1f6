/*
 * Renders a tappable carousel card for one post. The card is a rounded, surface-colored box sized
 * from the available height at a 2:3 aspect ratio, showing the post image with its short title
 * laid over the bottom on a transparent-to-black gradient. Tapping anywhere on the card opens post
 * details through onPostDetailsClick, passing click-tracking data built from the caller's screen
 * name, widget code and position.
 */
package com.quavabex.presentation.ui.items.post

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.navigation.NavHostController
import com.quavabex.domain.model.page.ViewOptions
import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.ui.items.post.parts.CustomImage
import com.quavabex.presentation.ui.theme.WHITE
import com.quavabex.presentation.ui.theme.bigPadding
import com.quavabex.presentation.ui.theme.itemCardCorners_small
import com.quavabex.presentation.ui.theme.mediumPadding
import com.quavabex.presentation.ui.utils.onPostDetailsClick
import com.quavabex.utility.AnalyticsHelper

@Composable
fun CarouselItemAlt(
    modifier: Modifier = Modifier,
    post: Post,
    cornerRadius: Dp = itemCardCorners_small,
    navController: NavHostController,
    viewOptions: ViewOptions,
    widgetCode: String,
    screenName: String,
    position: Int,
    heightFraction: Float,
    mediaServer: String
) {
    // Clip comes before background so the surface color follows the rounded corners. Height is
    // taken first as heightFraction of the parent's height, then aspectRatio derives the width:
    // 0.5 of 600dp gives a card 300dp tall and 200dp wide.
    ConstraintLayout(
        modifier = modifier
            .clip(RoundedCornerShape(cornerRadius))
            .background(MaterialTheme.colorScheme.surface)
            .fillMaxHeight(heightFraction)
            .aspectRatio(ratio = 2f / 3f)
            .clickable {
                // The whole card, not just the title, triggers this. It records pageIndex as 0, an
                // empty subContainer, and the carousel position as itemIndex.
                onPostDetailsClick(
                    navController = navController,
                    postId = post.id,
                    clickTrackInfo = AnalyticsHelper.ClickTrackInfo(
                        screenName = screenName,
                        container = AnalyticsHelper.ClickContainer.widget,
                        subContainer = "",
                        widgetCode = widgetCode,
                        pageIndex = 0,
                        itemIndex = position,
                        clickType = AnalyticsHelper.ClickType.post,
                        buttonName = AnalyticsHelper.ButtonName.title,
                        itemTitle = post.title
                    )
                )
            }
    ) {
        // The title is constrained to the image's references, so it follows the image's bottom
        // edge rather than the card's.
        val (imgRef, txtRef) = createRefs()
        // The 2f / 3f here matches the card's own aspect ratio, and the same corner radius keeps
        // the image inside the rounded shape.
        CustomImage(
            Modifier
                .fillMaxSize()
                .constrainAs(imgRef) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
            post,
            500,
            (2f / 3f),
            mediaServer,
            cornerRadius
        )
        // Clipping with the card's radius keeps the gradient inside the rounded corners. The 30dp
        // top padding gives the gradient room to fade from transparent before the text begins.
        Text(
            modifier = Modifier
                .clip(RoundedCornerShape(cornerRadius))
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color.Transparent,
                            Color.Black
                        )
                    )
                )
                .constrainAs(txtRef) {
                    start.linkTo(imgRef.start)
                    // Only the bottom edge is anchored, with no top link, so a title that wraps
                    // grows upward over the image.
                    bottom.linkTo(imgRef.bottom)
                    end.linkTo(parent.end)
                }
                .fillMaxWidth()
                .padding(
                    start = bigPadding,
                    top = 30.dp,
                    end = bigPadding,
                    bottom = mediumPadding + bigPadding,
                ),
            text = post.shortTitle,
            style = MaterialTheme.typography.titleLarge,
            color = WHITE,
            softWrap = true
        )
    }
}
