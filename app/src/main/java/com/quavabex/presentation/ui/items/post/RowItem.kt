/*
 * Renders one post as a fixed-proportion card for a row of posts, with the post image on top, a
 * short title of up to two lines, and an optional date. The card's width comes from the screen
 * width, and its height follows from that width through an aspect ratio. Tapping the card hands
 * navigation to onPostDetailsClick with a ClickTrackInfo built from screenName, widgetCode and
 * position. The image is drawn by CustomImage from mediaServer.
 */
package com.quavabex.presentation.ui.items.post

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.quavabex.domain.model.page.ViewOptions
import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.ui.items.post.parts.CustomImage
import com.quavabex.presentation.ui.theme.MediumPadding
import com.quavabex.presentation.ui.theme.SmallPadding
import com.quavabex.presentation.ui.theme.shapes
import com.quavabex.presentation.ui.theme.typography
import com.quavabex.presentation.ui.utils.onPostDetailsClick
import com.quavabex.utility.AnalyticsHelper.ButtonName
import com.quavabex.utility.AnalyticsHelper.ClickContainer
import com.quavabex.utility.AnalyticsHelper.ClickTrackInfo
import com.quavabex.utility.AnalyticsHelper.ClickType

@Composable
fun RowItem(
    post: Post,
    navController: NavHostController,
    viewOptions: ViewOptions,
    mediaServer: String,
    screenName: String,
    widgetCode: String,
    position: Int
) {
    // Leaves 100dp of the screen unused and caps the width at 300dp. For example, a 360dp screen
    // gives 260dp, and a 420dp screen gives 320dp, which is capped to 300dp.
    val itemMaxWidth = minOf((LocalConfiguration.current.screenWidthDp - 100).dp, 300.dp)
    // With aspectRatio 0.95 the height is width divided by 0.95, so a 260dp width gives about
    // 274dp. The padding comes after width and aspectRatio, so it is taken out of that box. This
    // leaves the visible card and its click area smaller than itemMaxWidth.
    Card(
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        shape = shapes.medium,
        modifier = Modifier
            .width(itemMaxWidth)
            .aspectRatio(0.95f)
            .padding(horizontal = MediumPadding, vertical = SmallPadding)
            .clickable {
                // The card's position in the row is reported as itemIndex. pageIndex is always 0
                // here, and the full post.title is tracked even though the card shows shortTitle.
                onPostDetailsClick(
                    navController = navController,
                    postId = post.id,
                    clickTrackInfo = ClickTrackInfo(
                        screenName = screenName,
                        container = ClickContainer.widget,
                        subContainer = "",
                        widgetCode = widgetCode,
                        pageIndex = 0,
                        itemIndex = position,
                        clickType = ClickType.post,
                        buttonName = ButtonName.title,
                        itemTitle = post.title
                    )
                )
            },
    ) {
        // The image takes the full card width at a 1.4 ratio, so a 230dp inner width gives an
        // image about 164dp tall. The title and date share the remaining fixed height.
        Column() {
            //image
            CustomImage(
                modifier = Modifier
                    .aspectRatio(1.4f).padding(bottom = 0.dp),
                post = post,
                height = 250,
                aspectRatio = 1.4f,
                mediaServer = mediaServer
            )
            //title
            Text(
                text = post.shortTitle,
                color = MaterialTheme.colorScheme.onSurface,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(MediumPadding),
                style = typography.titleSmall,
                maxLines = 2
            )

            // date
            if (!viewOptions.hideDate) {
                // The date is shown only when hideDate is false. Nothing replaces it when it is
                // hidden, so the card keeps its height and leaves that space empty.
                Text(
                    text = post.displayDate,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier
                        .padding(
                            start = MediumPadding,
                            bottom = MediumPadding
                        ),
                    style = MaterialTheme.typography.labelSmall
                )

            }

        }
    }
}
