/*
 * Draws a post as a fixed-width podcast card: the thumbnail with a play icon centered over it and,
 * unless the view options hide it, the display date below. The card's width is worked out from the
 * current screen width, so it adapts to the device. Tapping the card opens the post's details
 * through onPostDetailsClick. That call also carries click-tracking data built from the screen
 * name, widget code and this card's index in its list.
 */
package com.quavabex.presentation.ui.items.post

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.quavabex.R
import com.quavabex.domain.model.page.ViewOptions
import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.ui.items.post.parts.CustomImage
import com.quavabex.presentation.ui.theme.mediumPadding
import com.quavabex.presentation.ui.theme.shapes
import com.quavabex.presentation.ui.theme.smallPadding
import com.quavabex.presentation.ui.utils.onPostDetailsClick
import com.quavabex.utility.AnalyticsHelper

@Composable
fun PodcastRowItem(
    post: Post,
    navController: NavHostController,
    viewOptions: ViewOptions,
    mediaServer: String,
    screenName: String,
    widgetCode: String,
    indexNumber: Int
) {
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    // The card is 80dp narrower than the screen but never wider than 320dp; a 360dp phone gives
    // 280dp, and a 600dp tablet hits the 320dp cap.
    val cardWidth = minOf(screenWidth - 80.dp, 320.dp)

    // Padding is applied inside the fixed width, and clickable comes after padding, so the tap
    // area is the padded-in region rather than the full width.
    Card(
            modifier =
                    Modifier.width(cardWidth)
                            .padding(horizontal = mediumPadding, vertical = smallPadding)
                            .clickable {
                                // The click is tracked as coming from a widget, with post type and
                                // the title button, and the post's full title as the label. The
                                // third and fifth arguments are fixed at an empty string and 0,
                                // while indexNumber records the card's position.
                                onPostDetailsClick(
                                        navController,
                                        post.id,
                                        AnalyticsHelper.ClickTrackInfo(
                                                screenName,
                                                AnalyticsHelper.ClickContainer.widget,
                                                "",
                                                widgetCode,
                                                0,
                                                indexNumber,
                                                AnalyticsHelper.ClickType.post,
                                                AnalyticsHelper.ButtonName.title,
                                                post.title
                                        )
                                )
                            },
            shape = shapes.medium,
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
        ) {
            // The Box draws its children in order, so the icon is painted on top of the image and
            // centered over it.
            Box(contentAlignment = Alignment.Center) {
                // The image fills the card's inner width with height equal to width divided by
                // 1.4; for example, a 252dp width gives a 180dp-tall image.
                CustomImage(
                        modifier = Modifier.aspectRatio(1.4f).padding(bottom = 0.dp),
                        post = post,
                        height = 250,
                        aspectRatio = 1.4f,
                        mediaServer = mediaServer,
                )
                // The overlay is a fixed 70dp square whatever the card width, and its
                // accessibility label comes from the play_video string resource.
                Image(
                        painter = painterResource(id = R.drawable.ic_podcast_button),
                        contentDescription = stringResource(id = R.string.play_video),
                        modifier =
                                Modifier.align(Alignment.Center)
                                        .width(70.dp)
                                        .height(70.dp)
                )
            }

            // The date row is left out entirely when hideDate is set, so the card then ends at the
            // image.
            if (!viewOptions.hideDate) {
                Text(
                        text = post.displayDate,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.align(Alignment.Start).padding(mediumPadding),
                        style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
