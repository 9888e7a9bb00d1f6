/*
 * Renders one post as a rounded card on the page background: a tappable media preview for posts
 * with non-image media, an optional date line, the title, the summary and, for audio posts, an
 * embedded web player. A single click handler opens either the image viewer or the video player
 * and passes click-tracking info to each. The composable writes the page background colour into
 * the shared MainScreenViewModel on every composition, and a disposal effect sets it back to null
 * when the item leaves composition. The two writes are paired, so the override lasts only while
 * this item is shown.
 */
package com.quavabex.presentation.ui.items.post

import android.content.Context
import android.text.TextUtils
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.quavabex.domain.model.page.ViewOptions
import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.ui.items.post.parts.CustomImage
import com.quavabex.presentation.ui.items.post.parts.PlayButton
import com.quavabex.presentation.ui.theme.ORANGE
import com.quavabex.presentation.ui.theme.bigPadding
import com.quavabex.presentation.ui.theme.itemCardCorners_medium
import com.quavabex.presentation.ui.theme.mediumPadding
import com.quavabex.presentation.ui.theme.typography
import com.quavabex.presentation.ui.utils.adaptiveWidth
import com.quavabex.presentation.ui.utils.onImageViewerClick
import com.quavabex.presentation.ui.utils.onPlayVideoClick
import com.quavabex.presentation.viewmodels.MainScreenViewModel
import com.quavabex.utility.AnalyticsHelper

@Composable
fun DetailsAltItem(
    context: Context,
    post: Post,
    mainViewModel: MainScreenViewModel,
    viewOptions: ViewOptions,
    mediaServer: String,
    summarySize: Int,
) {
    // This runs during composition, so every recomposition writes the colour again; the
    // DisposableEffect at the end undoes it.
    mainViewModel.pageBackgroundColor = MaterialTheme.colorScheme.background

    val media = post.mainMedia

    // Media shows only when the post has main media and is not an image, so a post with no media
    // skips the preview block entirely.
    val isVideo = media != null && !post.isImage()

    // A null media still yields a String here, because the HTML template replacement below needs a
    // non-null argument.
    val mediaUrl = media?.url ?: ""

    // Both the preview Box and the PlayButton call this one handler. It picks the target with
    // post.isImage(): the image viewer or the video player, which gets a one-item list and the
    // post id.
    val onMediaClick = {
        if (post.isImage()) {
            onImageViewerClick(
                context,
                post,
                mediaServer,
                AnalyticsHelper.ClickTrackInfo(
                    post.title,
                    AnalyticsHelper.ClickContainer.widget,
                    "",
                    "post_media",
                    0,
                    0,
                    AnalyticsHelper.ClickType.action,
                    AnalyticsHelper.ButtonName.play,
                    post.title
                )
            )
        } else
            onPlayVideoClick(
                context,
                listOf(post),
                post.id,
                mediaServer,
                AnalyticsHelper.ClickTrackInfo(post.title,
                    AnalyticsHelper.ClickContainer.widget,
                    "",
                    "post_media",
                    0,
                    0,
                    AnalyticsHelper.ClickType.action,
                    AnalyticsHelper.ButtonName.play,
                    post.title)
            )

    }

    Column(
        modifier = Modifier
            .adaptiveWidth()
            .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Padding comes before clip and background, so it acts as an outer margin and only the
        // inner area gets the rounded surface colour.
        Column(
            modifier = Modifier
                .padding(horizontal = bigPadding, vertical = mediumPadding)
                .clip(RoundedCornerShape(itemCardCorners_medium))
                .background(MaterialTheme.colorScheme.surface),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            if (isVideo) {
                // The Box is clickable only while the play button is visible; when hidePlayButton
                // is set, the preview does not respond to taps at all.
                Box(
                    modifier = if (viewOptions.hidePlayButton)
                        Modifier
                    else
                        Modifier.clickable { onMediaClick.invoke() },
                    contentAlignment = Alignment.TopEnd
                ) {
                    CustomImage(Modifier, post = post, height = 250, mediaServer = mediaServer)
                    if (!viewOptions.hidePlayButton)
                        // The button sits at the bottom-end of the image, lifted 7dp, and fires
                        // the same handler as tapping the Box.
                        PlayButton(
                            post,
                            Modifier
                                .align(Alignment.BottomEnd)
                                .padding(bottom = 7.dp),
                            mediaServer
                        ) {
                            onMediaClick.invoke()
                        }
                }
            }

            if (!viewOptions.hideDate) {
                Row(
                    modifier = Modifier.padding(bigPadding),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // A 1dp wide, 20dp tall orange bar, centred vertically, set as an accent just
                    // before the date text.
                    Divider(
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .padding(end = mediumPadding)
                            .height(20.dp)
                            .width(1.dp),
                        color = ORANGE
                    )

                    Text(
                        text = post.displayDate,
                        modifier = Modifier.align(Alignment.CenterVertically),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }

            Text(
                text = post.title,
                modifier = Modifier
                    .padding(horizontal = bigPadding),
                color = MaterialTheme.colorScheme.onSurface,
                style = typography.titleLarge
            )
            // The explicit fontSize overrides the size from bodyMedium, so summarySize 14 renders
            // the summary at 14.sp whatever the theme says.
            Text(
                text = post.summary,
                modifier = Modifier
                    .padding(horizontal = bigPadding, vertical = mediumPadding)
                    .fillMaxWidth(),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = summarySize.sp,
                style = typography.bodyMedium
            )

            // remember has no key, so the audio flag is read from the post once, on first
            // composition, and is not re-read for a later post at this position.
            val audio = remember { mutableStateOf(post.isAudio()) }

            if (audio.value)
                // As with the card, padding before clip gives the player a margin and rounds only
                // the player area.
                Column(
                    modifier = Modifier
                        .padding(bigPadding)
                        .clip(RoundedCornerShape(itemCardCorners_medium)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The factory builds the WebView once per time it enters composition; later
                    // recompositions reuse the same view and do not reload the page.
                    AndroidView(
                        factory = {
                            WebView(context).apply {
                                webViewClient = object : WebViewClient() {}

                                // Caching is off, so the embed loads from the network each time;
                                // JavaScript, DOM storage and window opening are turned on so the
                                // embedded page's player can run.
                                settings.apply {
                                    cacheMode = WebSettings.LOAD_NO_CACHE
                                    setRenderPriority(WebSettings.RenderPriority.HIGH)
                                    javaScriptEnabled = true
                                    domStorageEnabled = true
                                    allowFileAccess = true
                                    javaScriptCanOpenWindowsAutomatically = true
                                }

                                // A plain WebChromeClient is attached so the page can use browser
                                // UI features such as those needed for media playback.
                                webChromeClient = WebChromeClient()

                                // The media URL is placed into the iframe template in place of "sound_cloud_url"
                                loadDataWithBaseURL("", "<!DOCTYPE html>\n<html>\n    <head>\n    <meta charset=utf-8 />\n    <title>Your title</title>\n    </head>\n    <body style='margin:0px'>\n<iframe width=\"100%\" height=\"166\" scrolling=\"no\" frameborder=\"no\" allow=\"autoplay\"\n  src=\"sound_cloud_url&show_teaser=false\">\n</iframe>    </body>\n</html>".replace(
                                    "sound_cloud_url",
                                    TextUtils.htmlEncode(mediaUrl),
                                    false
                                ), "text/html", "UTF-8", "")
                            }
                        },
                        modifier = Modifier.height(165.dp),
                        onRelease = { view ->
                            view.loadUrl("about:blank")
                        }
                    )
                }
        }
    }

    // The key is the constant null, so the effect never restarts; its onDispose runs only once,
    // when this item leaves composition.
    DisposableEffect(null){
        onDispose {
            // Clearing the colour to null removes the override set at the top, so the next screen
            // does not inherit this item's background.
            mainViewModel.pageBackgroundColor = null
        }
    }
}
