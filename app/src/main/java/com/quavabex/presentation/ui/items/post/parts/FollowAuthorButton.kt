/*
 * A toggle button that follows or unfollows a post's author through the favorites view model and
 * reports each toggle to analytics. Local checked state is seeded from isFavorite and rebuilt
 * whenever the post or that answer changes. The view model therefore stays the source of truth
 * across recompositions.
 */
package com.quavabex.presentation.ui.items.post.parts

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconToggleButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color.Companion.Transparent
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.quavabex.R
import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.ui.theme.WHITE
import com.quavabex.presentation.viewmodels.FavoritePostsViewModel
import com.quavabex.presentation.viewmodels.PostType
import com.quavabex.utility.AnalyticsHelper

@Composable
fun FollowAuthorButton(
    modifier: Modifier,
    post: Post,
    favoritesViewModel: FavoritePostsViewModel,
    size: Dp = 26.dp,
    clickTrackInfo: AnalyticsHelper.ClickTrackInfo
) {

    // Keying remember on isFavorite(post) throws away the local toggle when the view model's
    // answer changes. If it flips from false to true, the state is rebuilt as true.
    var isChecked by remember(post, favoritesViewModel.isFavorite(post)) {mutableStateOf(favoritesViewModel.isFavorite(post))}
    val isDarkTheme = isSystemInDarkTheme()

    // The handler writes buttonName onto the shared clickTrackInfo before trackClick. The caller's
    // object is therefore mutated and reports follow or unfollow to match the new state.
    val onCheckedChange: (Boolean) -> Unit = {
        isChecked = it
        if(isChecked) {
            favoritesViewModel.addFavoritePost(post, PostType.AUTHOR)
            clickTrackInfo.buttonName = AnalyticsHelper.ButtonName.follow
        }
        else {
            favoritesViewModel.removeFavoritePost(post, PostType.AUTHOR)
            clickTrackInfo.buttonName = AnalyticsHelper.ButtonName.unfollow
        }

        AnalyticsHelper.trackClick(clickTrackInfo)

    }

    IconToggleButton(
        checked = isChecked,
        onCheckedChange = onCheckedChange,
        modifier = modifier.size(size).height(size)
    ) {
        Icon(
            painter = painterResource(id = if (isChecked) R.drawable.ic_author_followed else R.drawable.ic_author_follow),
            contentDescription = "Favorite Item",
            modifier = Modifier.background(color = if (!isChecked || isDarkTheme) Transparent else WHITE)
        )
    }
}
