/*
 * Shows a save toggle and a share button for a post, and shows neither when the post id is not
 * positive. The toggle keeps a local checked flag seeded from FavoritePostsViewModel.isFavorite.
 * It writes each change back through addFavoritePost or removeFavoritePost and sends an analytics
 * click named save or unsave. The share button uses a copy of the same tracking record with the
 * share button name, and passes it with the post title and url to onShareButtonClick.
 */
package com.quavabex.presentation.ui.screens.menu

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconToggleButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.quavabex.R
import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.ui.utils.onShareButtonClick
import com.quavabex.presentation.viewmodels.FavoritePostsViewModel
import com.quavabex.utility.AnalyticsHelper

@Composable
fun SaveShareActionbar(
    width: Dp = 32.dp,
    post: Post,
    favoritesViewModel: FavoritePostsViewModel
) {
    // The record is built from the post title on each recomposition, and the toggle handler below
    // sets its buttonName before each trackClick call.
    val saveTrackInfo = AnalyticsHelper.ClickTrackInfo.saveTrackInfo(post.title)
    if (post.id > 0) {
        // remember is keyed on the post and the current isFavorite result. The local flag is
        // therefore reset when another post is shown or the view model reports a different
        // favorite state. Between such changes, taps drive the flag directly.
        var isChecked by remember(post, favoritesViewModel.isFavorite(post)) { mutableStateOf(favoritesViewModel.isFavorite(post)) }
        IconToggleButton(
            checked = isChecked,
            onCheckedChange = { checked ->
                isChecked = checked
                val buttonName = if (isChecked) {
                    // The local flag is set before this call, so the icon flips on the tap itself
                    // rather than waiting for the view model.
                    favoritesViewModel.addFavoritePost(post)
                    AnalyticsHelper.ButtonName.save
                } else {
                    favoritesViewModel.removeFavoritePost(post)
                    AnalyticsHelper.ButtonName.unsave
                }
                saveTrackInfo.buttonName = buttonName
                AnalyticsHelper.trackClick(saveTrackInfo)
            },
            content = {
                Image(
                    painter = painterResource(if (isChecked) R.drawable.ic_action_favorite else R.drawable.ic_action_add_favorite),
                    contentDescription = stringResource(id = R.string.favorite_label),
                    modifier = Modifier.size(width)
                )
            }
        )
        val context = LocalContext.current
        // The copy lets the share click carry its own button name and an empty item title, leaving
        // the save record unchanged.
        val trackInfo = saveTrackInfo.copy(
            buttonName = AnalyticsHelper.ButtonName.share,
            itemTitle = ""
        )
        // onShareButtonClick returns a function, and that function is invoked at once inside the
        // click handler.
        IconButton(
            onClick = {
                onShareButtonClick(post.title, post.url, context, trackInfo).invoke()
            },
            content = {
                Image(
                    painter = painterResource(R.drawable.ic_action_share),
                    contentDescription = stringResource(id = R.string.share_label),
                    modifier = Modifier.size(width)
                )
            }
        )
    }
}
