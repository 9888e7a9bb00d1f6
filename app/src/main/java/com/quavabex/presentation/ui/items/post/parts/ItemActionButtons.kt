/*
 * Draws a row of two icon buttons for a post: a favorite toggle and a share button. The toggle
 * keeps its own checked state, seeded from FavoritePostsViewModel.isFavorite. Each change is
 * written back through addFavoritePost or removeFavoritePost and then reported to AnalyticsHelper
 * as a save or unsave click. The share button hands the post title, URL, context and the caller's
 * shareTrackInfo to onShareButtonClick.
 */
package com.quavabex.presentation.ui.items.post.parts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconToggleButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.quavabex.R
import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.ui.theme.ORANGE
import com.quavabex.presentation.ui.theme.mediumPadding
import com.quavabex.presentation.ui.utils.onShareButtonClick
import com.quavabex.presentation.viewmodels.FavoritePostsViewModel
import com.quavabex.utility.AnalyticsHelper
import com.quavabex.utility.AnalyticsHelper.ButtonName
import com.quavabex.utility.AnalyticsHelper.ClickContainer
import com.quavabex.utility.AnalyticsHelper.ClickTrackInfo
import com.quavabex.utility.AnalyticsHelper.ClickType

@Composable
fun ItemActionButtons(
    modifier: Modifier,
    size: Dp = 30.dp,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    post: Post,
    favoritesViewModel: FavoritePostsViewModel,
    shareTrackInfo: ClickTrackInfo,
) {
    Row(
        modifier = modifier.padding(end = mediumPadding, bottom = mediumPadding),
        horizontalArrangement = horizontalArrangement
    ) {
        // The state is keyed on the post and on the current isFavorite result. If a recomposition
        // sees a different answer from the view model, the state is rebuilt from that answer and
        // any local value is dropped. Between such changes, the local value lets the icon flip at
        // once on tap.
        var checked by remember(post, favoritesViewModel.isFavorite(post)) { mutableStateOf(favoritesViewModel.isFavorite(post)) }
        // The handler sets the local state first, then updates the view model, then tracks the
        // click. The analytics event copies the screen, sub-container, widget code and indexes
        // from shareTrackInfo. It forces container widget and click type action, and it leaves
        // itemTitle empty. The new value picks the button name: true sends save, false sends
        // unsave.
        IconToggleButton(
            checked = checked,
            onCheckedChange = {
                checked = it

                if (checked) {
                    favoritesViewModel.addFavoritePost(post)
                } else {
                    favoritesViewModel.removeFavoritePost(post)
                }
                val positionX = shareTrackInfo
                AnalyticsHelper.trackClick(
                    ClickTrackInfo(
                        screenName = positionX.screenName,
                        container = ClickContainer.widget,
                        subContainer = positionX.subContainer,
                        widgetCode = positionX.widgetCode,
                        pageIndex = positionX.pageIndex,
                        itemIndex = positionX.itemIndex,
                        clickType = ClickType.action,
                        buttonName = if (it) ButtonName.save else ButtonName.unsave,
                        itemTitle = ""
                    )
                )

            },
            modifier = Modifier
                .height(size)
                .width(size)
        ) {
            // Icon and tint both follow the local state: a filled orange heart when checked, an
            // outline dark grey one otherwise.
            Icon(
                painter = painterResource(id = if (checked) R.drawable.ic_favorite_full else R.drawable.ic_favorite),
                contentDescription = "Favorite Item",
                tint = if (checked) ORANGE else Color.DarkGray
            )
        }

        // The context is read here in composition because a composition local cannot be read
        // inside the non-composable onClick lambda.
        val context = LocalContext.current
        // onShareButtonClick returns a function, and the trailing call runs it on each click.
        IconButton(
            onClick = {
                onShareButtonClick(title = post.title, url = post.url, context, shareTrackInfo)()
            },
            modifier = Modifier
                .height(size)
                .width(size)
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_share),
                contentDescription = "share",
            )
        }
    }
}
