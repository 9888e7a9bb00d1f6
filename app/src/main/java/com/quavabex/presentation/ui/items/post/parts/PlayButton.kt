/*
 * Overlays an action icon on a post's main media and routes taps by media type. Images open the
 * image viewer with tracking info built here. Audio, video and every other type go to the caller's
 * onMediaClick.
 */
package com.quavabex.presentation.ui.items.post.parts

import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.quavabex.R
import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.ui.utils.onImageViewerClick
import com.quavabex.utility.AnalyticsHelper.ButtonName
import com.quavabex.utility.AnalyticsHelper.ClickContainer
import com.quavabex.utility.AnalyticsHelper.ClickTrackInfo
import com.quavabex.utility.AnalyticsHelper.ClickType

@Composable
fun PlayButton(
    post: Post,
    modifier: Modifier,
    mediaServer: String,
    size: Dp = 80.dp,
    padding: Dp = 0.dp,
    onMediaClick: () -> Unit,
) {

    // Audio is checked before image, so a post for which both isAudio and isImage are true shows
    // the podcast icon. Any post that is neither gets the play icon.
    val imageId =
        if (post.isAudio()) R.drawable.ic_podcast_button
        else if (post.isImage()) R.drawable.ic_fullscreen_button else R.drawable.ic_play_button
    val context = LocalContext.current

    // Nothing is drawn when mainMedia is null, so posts without media get no button and no click
    // handling. Padding comes before clickable, so the tap area is size minus padding on each
    // side. The final scale only shrinks the drawing: with the defaults (80dp, 0 padding) the tap
    // area is 80dp and the icon appears at 64dp.
    if (post.mainMedia != null) Image(
        painter = painterResource(imageId),
        contentDescription = stringResource(R.string.play_video),
        modifier = modifier
            .width(size)
            .height(size)
            .padding(padding)
            .clickable(onClick = {
                if (post.isImage()) { // show image
                    // Unlike the share buttons, this tracking info is built locally. The post
                    // title serves as both screenName and itemTitle, both indexes are zero, and
                    // the sub-container is empty.
                    onImageViewerClick(
                        context,
                        post,
                        mediaServer,
                        ClickTrackInfo(
                            container = ClickContainer.widget,
                            subContainer = "",
                            screenName = post.title,
                            clickType = ClickType.action,
                            widgetCode = "post_media",
                            buttonName = ButtonName.play,
                            itemTitle = post.title,
                            pageIndex = 0,
                            itemIndex = 0
                        )
                    )
                } else { // play sound or video
                    // A post that is not an image falls through to this branch even if isAudio is
                    // false.
                    onMediaClick()
                }

            })
            .scale(0.8f)

    )
}
