/*
 * Shows a video player screen: a WebView hosted through AndroidView either loads a generated
 * video.js page for URLs ending in m3u8 or loads the video URL directly, adding autoplay and a
 * cached start position for YouTube URLs. After each page finishes loading, an injected script
 * reports playback time to the JavaScript interface every five seconds while playing and once more
 * on pause. The local onFullscreenClick flips the fullscreen flag, sets the view model's
 * playerOrientation to ORIENTATION_UNDEFINED (value 0) and asks the activity for the orientation
 * opposite to the display's current rotation. While playerOrientation is not 0 or 8, a title row
 * with a fullscreen button is shown, followed by the playlist or the widget's first post.
 */
package com.quavabex.presentation.ui.screens

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.text.TextUtils
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.quavabex.OctipulseApp
import com.quavabex.R
import com.quavabex.domain.model.page.ViewOptions
import com.quavabex.domain.model.page.Widget
import com.quavabex.presentation.ui.items.post.PlaylistItem
import com.quavabex.presentation.ui.items.post.parts.ContentWebView
import com.quavabex.presentation.ui.theme.bigPadding
import com.quavabex.presentation.ui.theme.smallPadding
import com.quavabex.presentation.viewmodels.PlayerViewModel
import com.quavabex.utility.AnalyticsHelper
import com.quavabex.utility.CrashlyticsHelper
import com.quavabex.utility.JavaScriptInterface

@SuppressLint("SetJavaScriptEnabled")
@Composable
fun PlayerScreen(playerViewModel: PlayerViewModel, mediaServer: String, context: Context, widget: Widget?) {
    // Starts in landscape only when the playlist holds exactly one item and no widget was passed;
    // every other case starts in portrait.
    val screenOrientation = remember { mutableIntStateOf(if (playerViewModel.playlist.size == 1 && widget == null) Configuration.ORIENTATION_LANDSCAPE else Configuration.ORIENTATION_PORTRAIT) }
    // The cast assumes the composition's context is a ComponentActivity and throws
    // ClassCastException otherwise; the activity is needed to read the display rotation and to set
    // requestedOrientation.
    val currentContext = LocalContext.current as ComponentActivity
    val fullscreen = remember { mutableStateOf(false) }

    CrashlyticsHelper.setCustomKeys(apiUrl = "PLAYER")

    Column (Modifier.fillMaxWidth(), Arrangement.Top, Alignment.Start) {
        val configuration = LocalConfiguration.current

        val screenHeight = configuration.screenHeightDp.dp
        val screenWidth = configuration.screenWidthDp.dp
        // Saved progress for the current item, keyed as "y_progress_" plus currentId and
        // defaulting to 0 when nothing is stored; it is only used as the start parameter of
        // YouTube URLs.
        val ypos = OctipulseApp.module.cache.getLong("y_progress_" + playerViewModel.currentId, 0L)
        // For playerOrientation 0 or 8 the player is screen height plus 40dp tall; otherwise its
        // height is width divided by 1.78, so a 360dp wide screen gives about 202dp, and
        // aspectRatio keeps the box near 16:9.
        var modifier =
            if (playerViewModel.playerOrientation in listOf(0, 8))
                Modifier
                    .height(screenHeight + 40.dp)
                    .aspectRatio(1.78f)
                    .align(Alignment.CenterHorizontally)
            else Modifier
                .height(screenWidth / 1.78f)
                .aspectRatio(1.78f)
                .align(Alignment.CenterHorizontally)


        fun onFullscreenClick() {
            playerViewModel.playerOrientation = Configuration.ORIENTATION_UNDEFINED
            // The current value is read without registering a snapshot read, so callers running
            // during composition do not subscribe to fullscreen just by toggling it.
            fullscreen.value = Snapshot.withoutReadObservation { !fullscreen.value }
            val rotation = (currentContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation
            // Each rotation requests the opposite orientation: a device at ROTATION_0 is sent to
            // landscape, at ROTATION_90 back to portrait, and the 180 and 270 cases use the
            // reverse variants. Any other value leaves the orientation unchanged.
            when (rotation) {
                Surface.ROTATION_0 -> {
                    screenOrientation.intValue = Configuration.ORIENTATION_LANDSCAPE
                    currentContext.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }

                Surface.ROTATION_90 -> {
                    screenOrientation.intValue = Configuration.ORIENTATION_PORTRAIT
                    currentContext.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }

                Surface.ROTATION_180 -> {
                    screenOrientation.intValue = Configuration.ORIENTATION_LANDSCAPE
                    currentContext.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                }

                Surface.ROTATION_270 -> {
                    screenOrientation.intValue = Configuration.ORIENTATION_PORTRAIT
                    currentContext.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                }
            }
        }
        // The factory builds the WebView once. The update block runs after creation and again when
        // state it reads changes, and each run reloads the content. onRelease blanks the page so
        // playback stops when the view leaves composition.
        AndroidView(modifier = modifier,
            factory = { viewContext ->
                WebView(viewContext).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    settings.javaScriptEnabled = true
                    // Registers the JavaScriptInterface under the global name Android, which is
                    // the object the injected script calls.
                    addJavascriptInterface(JavaScriptInterface(context), "Android")
                    webViewClient = object : WebViewClient() {
                        // Runs after every page load and acts on the first video element in the
                        // document. The currentId is written into the script text at injection
                        // time, so the reported id is the one current when that page finished
                        // loading.
                        override fun onPageFinished(view: WebView, url: String) {
                            view.loadUrl(
                                "javascript:(function() {\n" +
                                        "                                        var video = document.querySelector('video');\n" +
                                        "                                        video.onplay = function() {\n" +
                                        "                                            var intervalId = setInterval(function() {\n" +
                                        "                                                Android.saveVideoTime(video.currentTime, video.duration, ${playerViewModel.currentId});\n" +
                                        "                                            }, 5000); \n" +
                                        "                            \n" +
                                        "                                            video.onpause = function() {\n" +
                                        "                                                clearInterval(intervalId);\n" +
                                        "                                                Android.saveVideoTime(video.currentTime, video.duration, ${playerViewModel.currentId});\n" +
                                        "                                            };\n" +
                                        "                                        };\n" +
                                        "                                    })()"
                            )
                        }

                        override fun shouldOverrideUrlLoading(
                            view: WebView,
                            request: WebResourceRequest
                        ): Boolean {
                            // Once a page has been loaded, further navigation is blocked
                            return if (!this@apply.url.isNullOrEmpty()) {
                                true
                            } else {
                                // Before any URL has been loaded, the request falls through to the
                                // default handling, so the first navigation can proceed.
                                super.shouldOverrideUrlLoading(view, request)
                            }
                        }
                    }
                    webChromeClient = object : WebChromeClient() {
                        override fun onShowCustomView(
                            view: View?,
                            callback: CustomViewCallback?)
                        {
                            super.onShowCustomView(view, callback)
                        }
                    }
                    settings.javaScriptEnabled = true
                }
            },
            update = {
                AnalyticsHelper.trackScreen(
                    container = AnalyticsHelper.Containers.PLAYER,
                    title = playerViewModel.title,
                    url = playerViewModel.videoUrl,
                    customDimensions = null,
                    referral = AnalyticsHelper.Referrals.INTERNAL
                )
                if (playerViewModel.videoUrl.endsWith("m3u8", true)) {
                    // Builds an HTML page around video.js and its HLS plugin. The placeholder is
                    // replaced with the HTML-escaped URL so quotes or ampersands cannot break the
                    // src attribute; for example, "a&b" becomes "a&amp;b".
                    val html = """<!DOCTYPE html>
<html>
    <head>
    <meta charset=utf-8 />
      <link href="https://unpkg.com/video.js/dist/video-js.css" rel="stylesheet">
      <script src="https://unpkg.com/video.js/dist/video.js"></script>
      <script src="https://unpkg.com/videojs-contrib-hls/dist/videojs-contrib-hls.js"></script>
    </head>
    <body>
      <video id="my_video_1" class="video-js vjs-fluid vjs-default-skin" controls preload="auto"
      data-setup='{}'>
        <source src="m3u8_video_url" type="application/x-mpegURL">
      </video>
    <script>
    var player = videojs('my_video_1');
    player.play();
    </script>
    </body>
</html>
""".replace("m3u8_video_url", TextUtils.htmlEncode(playerViewModel.videoUrl))
                    // After loading an HLS page, fullscreen is toggled on every update run that
                    // takes this branch, not only the first one.
                    it.loadDataWithBaseURL("", html, "text/html", "UTF-8", "")
                    onFullscreenClick()
                } else {
                    var protocol =
                        if (playerViewModel.videoUrl.startsWith("//")) "https:" else ""
                    it.loadUrl(
                        "$protocol${playerViewModel.videoUrl}${if (playerViewModel.videoUrl.contains("youtube", true)) "?autoplay=1&start=$ypos" else ""}"
                    )
                }
            },
            onRelease = {
                it.loadUrl("about:blank")
            }
        )
        // The title row and the list below are shown only while playerOrientation is not 0 or 8.
        // After any fullscreen click it is ORIENTATION_UNDEFINED (0), so they are hidden.
        if (playerViewModel.playerOrientation !in listOf(0, 8)) {
            Row(
                modifier = Modifier.padding(start = bigPadding, top = smallPadding, end = bigPadding),
                Arrangement.Start,
                Alignment.CenterVertically
            ) {
                // The title takes 90 percent of the row width and is cut to one line, leaving the
                // rest for the fullscreen button.
                Text(
                    text = playerViewModel.title, modifier = Modifier
                        .fillMaxWidth(fraction = 0.9f)
                        .align(Alignment.CenterVertically), color = Color.White,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyLarge
                )
                // The click toggles fullscreen first. Because playerOrientation is then 0, the
                // reassignment always picks the screen-height modifier.
                IconButton(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(smallPadding),
                    onClick = {
                        onFullscreenClick()
                        modifier =
                            if (playerViewModel.playerOrientation in listOf(0, 8))
                                Modifier
                                    .height(screenHeight)
                            else
                                Modifier
                                    .height(screenWidth / 1.78f)
                                    .aspectRatio(1.78f)
                    },
                    content = {
                        Icon(painterResource(id = R.drawable.baseline_fullscreen_24), "fullscreen")
                    }
                )
            }

            // This call runs during composition itself, so every pass that reaches this point
            // toggles fullscreen again and requests a new orientation.
            if (playerViewModel.playlist.size == 1 && widget == null) {
                onFullscreenClick()
            }

            // Playlist
            if (playerViewModel.playlist.size > 1) {

                // Lists every playlist entry and marks the one at currentIndex as active. Tapping
                // an entry passes its position to setIndex.
                LazyColumn(Modifier) {
                    this.items(playerViewModel.playlist.size) { index ->
                        val post = playerViewModel.playlist[index]
                        val isCurrent = playerViewModel.currentIndex == index
                        PlaylistItem(
                            post = post,
                            isActive = isCurrent,
                            viewOptions = ViewOptions.playlist,
                            mediaServer = mediaServer,
                            onClick = {
                                playerViewModel.setIndex(index)
                            }
                        )
                    }
                }
            } else {
                // With a single-item playlist and a widget that has posts, only the widget's first
                // post is rendered through ContentWebView. Nothing is shown here for an empty or
                // missing widget.
                if (widget != null && widget.posts.isNotEmpty()) {
                    val post = widget.posts[0]
                    ContentWebView(
                        16,
                        post,
                        context,
                        true,
                        true,
                        null
                    )
                }
            }
        }
    }
}
