/*
 * Draws a lone share icon button for a post, sized to a square of the given size (default 30dp).
 * Clicks are passed to onShareButtonClick with the post title, URL and the caller's tracking info.
 */
package com.quavabex.presentation.ui.items.post.parts

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.quavabex.R
import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.ui.utils.onShareButtonClick
import com.quavabex.utility.AnalyticsHelper.ClickTrackInfo

@Composable
fun ItemShareButton(
    modifier: Modifier = Modifier,
    size: Dp = 30.dp,
    post: Post,
    shareTrackInfo: ClickTrackInfo,
) {
    // The context is captured during composition because the onClick lambda cannot read
    // composition locals.
    val context = LocalContext.current
    // The size is applied on top of the caller's modifier, and the function returned by
    // onShareButtonClick is invoked on each click.
    IconButton(
        onClick = {
            onShareButtonClick(title = post.title, url = post.url, context, shareTrackInfo)()
        },
        modifier = modifier
            .height(size)
            .width(size)
    ) {
        Icon(

            painter = painterResource(id = R.drawable.ic_share),
            contentDescription = "share",

            )
    }
}
