/*
 * Shows a subscribe toggle for a program post, and shows nothing when the post id is not positive.
 * A local checked flag is seeded from FavoritePostsViewModel.isFavorite. Each tap writes the
 * change through the view model with PostType.PROGRAM and reports program_subscribe or
 * program_unsubscribe. The notification icons show the current flag.
 */
package com.quavabex.presentation.ui.screens.menu

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconToggleButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.quavabex.R
import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.viewmodels.FavoritePostsViewModel
import com.quavabex.presentation.viewmodels.PostType
import com.quavabex.utility.AnalyticsHelper

@Composable
fun TimeActionbar(
    width: Dp = 32.dp,
    post: Post,
    favoritesViewModel: FavoritePostsViewModel
) {
    // The record is recreated from the post title on each recomposition, and the handler
    // overwrites its buttonName before each trackClick.
    val subscribeTrackInfo = AnalyticsHelper.ClickTrackInfo.subscribeTrackInfo(post.title)
    if (post.id > 0) {
        // The flag is seeded again from isFavorite whenever the post or that result changes, and
        // taps set it directly in between.
        var isChecked by remember(post, favoritesViewModel.isFavorite(post)) { mutableStateOf(favoritesViewModel.isFavorite(post)) }
        IconToggleButton(
            checked = isChecked,
            onCheckedChange = { checked ->
                isChecked = checked
                val buttonName = if (isChecked) {
                    // Turning the toggle on stores the post as PostType.PROGRAM, and turning it
                    // off removes it under the same type.
                    favoritesViewModel.addFavoritePost(post, PostType.PROGRAM)
                    AnalyticsHelper.ButtonName.program_subscribe
                } else {
                    favoritesViewModel.removeFavoritePost(post, PostType.PROGRAM)
                    AnalyticsHelper.ButtonName.program_unsubscribe
                }
                subscribeTrackInfo.buttonName = buttonName
                AnalyticsHelper.trackClick(subscribeTrackInfo)
            },
            content = {
                Image(
                    painter = painterResource(if (isChecked) R.drawable.ic_program_notification_on else R.drawable.ic_program_notification),
                    contentDescription = stringResource(id = R.string.favorite_label),
                    modifier = Modifier.size(width)
                )
            }
        )
    }
}
