/*
 * Draws one post as an author row in a list: an optional circular thumbnail, a one-line title over
 * a two-line summary, an optional follow button and a thin divider underneath. Taps anywhere on
 * the item go to onClick, while the follow button gets the favorites view model and a
 * click-tracking record built from shareTrackInfo. circleI sets both the thumbnail size and the
 * divider's indent.
 */
package com.quavabex.presentation.ui.items.post

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Divider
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
import com.quavabex.presentation.ui.items.post.parts.CustomCircularImage
import com.quavabex.presentation.ui.items.post.parts.FollowAuthorButton
import com.quavabex.presentation.ui.theme.bigPadding
import com.quavabex.presentation.ui.theme.light_grey
import com.quavabex.presentation.ui.theme.mediumPadding
import com.quavabex.presentation.ui.theme.smallPadding
import com.quavabex.presentation.viewmodels.FavoritePostsViewModel
import com.quavabex.utility.AnalyticsHelper

@Composable
fun ListAuthorItem(
    modifier: Modifier = Modifier, post: Post,
    circleI: Int = 70,
    viewOptions: ViewOptions,
    onClick: () -> Unit,
    mediaServer: String,
    favoritesViewModel: FavoritePostsViewModel,
    shareTrackInfo: AnalyticsHelper.ClickTrackInfo,

    ) {

    // clickable comes before padding, so the padded margin is part of the tap area too.
    Column(modifier = modifier
        .clickable { onClick() }
        .padding(bigPadding), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // With an empty thumbnail no image is drawn and the text column starts at the row's
            // left edge.
            if (post.thumbnail.isNotEmpty())
                // The image is a square of circleI by circleI dp clipped to a circle, so the
                // default of 70 gives a 70dp disc on a light grey background.
                CustomCircularImage(
                    Modifier.clip(CircleShape).background(light_grey).width(circleI.dp).height(circleI.dp)
                        .align(Alignment.CenterVertically), post.thumbnail, post.title, mediaServer = mediaServer)

            // Takes 80% of the width the row still has after the image, which leaves space for the
            // follow button.
            Column(
                modifier = Modifier
                    .padding(bottom = bigPadding)
                    .fillMaxWidth(0.8f),
                horizontalAlignment = Alignment.Start
            ) {
                // The short title is held to one line and ends in an ellipsis when it is too long.
                Text(
                    text = post.shortTitle,
                    modifier = Modifier.padding(
                        start = mediumPadding, top = smallPadding, end = mediumPadding
                    ),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleMedium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                // The summary is dimmed to half opacity and limited to two lines and at most 200dp
                // of height.
                Text(
                    text = post.summary, modifier = Modifier
                        .heightIn(max = 200.dp)
                        .alpha(.5f)
                        .padding(start = mediumPadding, top = smallPadding),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                    maxLines = 2
                )
            }
            if (!viewOptions.hideButtons)
                // The tracking record keeps the screen, sub-container, widget code and page and
                // item indexes from shareTrackInfo, and sets the container to widget, the click
                // type to action and the button name to follow.
                FollowAuthorButton(
                    modifier = Modifier
                        .padding(bigPadding)
                        .align(Alignment.CenterVertically),
                    post = post,
                    favoritesViewModel = favoritesViewModel,
                    clickTrackInfo = shareTrackInfo.copy(
                        shareTrackInfo.screenName,
                        AnalyticsHelper.ClickContainer.widget,
                        shareTrackInfo.subContainer,
                        shareTrackInfo.widgetCode,
                        shareTrackInfo.pageIndex,
                        shareTrackInfo.itemIndex,
                        AnalyticsHelper.ClickType.action,
                        AnalyticsHelper.ButtonName.follow,
                        ""
                    )
                )
        }
        // The start padding of circleI plus bigPadding lines the divider up with the text; for
        // example, the default circleI of 70 indents it 70dp plus bigPadding. This indent is the
        // same even when no thumbnail is drawn.
        Divider(
            modifier = Modifier
                .padding(start = circleI.dp + bigPadding)
                .fillMaxWidth(.95f), thickness = .25.dp, color = light_grey
        )
    }
}
