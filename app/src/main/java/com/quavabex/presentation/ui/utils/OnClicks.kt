/*
 * Click handlers that turn a user action into either a navigation route or an activity intent, and
 * report it through AnalyticsHelper.trackClick. Path arguments are URL-encoded so slashes and
 * query characters stay inside a single route segment. Three handlers return a lambda instead of
 * acting at once: onMoreLinkClick and onTagClick do all their work inside it, while
 * onShareButtonClick tracks as soon as it is called and only sends the share when the lambda runs.
 */
package com.quavabex.presentation.ui.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.navigation.NavHostController

import com.google.gson.Gson
import com.quavabex.OctipulseApp
import com.quavabex.domain.model.configs.NavigationMenuItem
import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.activities.ImageViewerActivity
import com.quavabex.presentation.activities.PlayerActivity
import com.quavabex.presentation.navigation.Screen
import com.quavabex.services.NotificationService
import com.quavabex.utility.AnalyticsHelper

import java.net.URLEncoder

internal fun onDeeplinkClick(
    navController: NavHostController,
    url: String,
    clickTrackInfo: AnalyticsHelper.ClickTrackInfo
) {
    // Encoding turns "a/b?c=1" into "a%2Fb%3Fc%3D1", so the whole link reaches the deeplink screen
    // as one argument.
    navController.navigate("${Screen.Deeplink.route}/${URLEncoder.encode(url, "utf-8")}")
    AnalyticsHelper.trackClick(clickTrackInfo)
}

internal fun onImageViewerClick(
    context: Context,
    post: Post,
    mediaServer: String,
    clickTrackInfo: AnalyticsHelper.ClickTrackInfo
) {
    // Posts that are not images open nothing and are not tracked.
    if (post.isImage()) {
        Intent(context, ImageViewerActivity::class.java).apply {
            // A post without main media passes an empty url.
            putExtra("url", post.mainMedia?.url ?: "")
            putExtra("media_server", mediaServer)
            context.startActivity(this)
        }
        AnalyticsHelper.trackClick(clickTrackInfo)
    }
}

internal fun onMenuClick(
    navController: NavHostController,
    item: NavigationMenuItem,
    info: AnalyticsHelper.ClickTrackInfo?
) {
    // The search route is navigated to directly; other items with submenus open their first
    // submenu instead of their own route.
    if (item.route == Screen.SearchScreen.route) {
        navController.navigate(item.route)
    } else {
        if (item.subMenus.isNullOrEmpty()) {
            navController.navigate(item.route)
        } else {
            navController.navigate(item.subMenus[0].route)
        }
    }
    // Tracking is optional here and skipped when no info is given.
    info?.let { AnalyticsHelper.trackClick(it) }
}

internal fun onMoreLinkClick(
    navController: NavHostController,
    moreLink: String,
    clickTrackInfo: AnalyticsHelper.ClickTrackInfo
): () -> Unit = {
    if (moreLink.isNotEmpty()) {
        // An empty link skips navigation but the click is still tracked.
        navController.navigate(
            "${Screen.PageScreen.route}/${URLEncoder.encode(moreLink, "utf-8")}"
        )
    }
    AnalyticsHelper.trackClick(clickTrackInfo)
}

internal fun onNotificationsDetailsClick(
    navController: NavHostController,
    notificationId: Int
) {
    // The id is wrapped as "posts/42" and encoded to "posts%2F42" before being appended to the
    // route.
    navController.navigate(
        "${Screen.NotificationDetailsScreen.route}/${
            URLEncoder.encode("posts/${notificationId}", "utf-8")
        }"
    )
}

internal fun onPlayVideoClick(
    context: Context,
    posts: List<Post>,
    postID: Int,
    mediaServer: String,
    clickTrackInfo: AnalyticsHelper.ClickTrackInfo
) {
    Intent(context, PlayerActivity::class.java).apply {
        // The whole list goes to the player as Gson JSON, and the start post id picks where
        // playback begins.
        putExtra("playlist", Gson().toJson(posts))
        putExtra("media_server", mediaServer)
        putExtra("playlist_start_post_id", postID)
    }.also {
        context.startActivity(it)
        AnalyticsHelper.trackClick(clickTrackInfo)
    }
}

internal fun onPostDetailsClick(
    navController: NavHostController,
    postId: Int,
    clickTrackInfo: AnalyticsHelper.ClickTrackInfo
) {
    navController.navigate(
        "${Screen.DetailsScreen.route}/${
            URLEncoder.encode(("posts/$postId"), "utf-8")
        }"
    )
    AnalyticsHelper.trackClick(clickTrackInfo)
}

internal fun onShareButtonClick(
    title: String,
    url: String,
    context: Context,
    clickTrackInfo: AnalyticsHelper.ClickTrackInfo
): () -> Unit {
    // Tracking runs each time this function is called, separately from whether the returned share
    // lambda is ever invoked.
    AnalyticsHelper.trackClick(clickTrackInfo)
    return {
        Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, "$title\n$url")
            type = "text/plain"
        }.also {
            // A null chooser title leaves the system chooser's default heading.
            context.startActivity(Intent.createChooser(it, null))
        }
    }
}

internal fun onStartVideoLiveStream(
    context: Context,
    url: String,
    mediaServer: String,
    clickTrackInfo: AnalyticsHelper.ClickTrackInfo
) {
    // Unlike onPlayVideoClick, only a single url is passed, with no playlist.
    Intent(context, PlayerActivity::class.java).apply {
        putExtra("media_server", mediaServer)
        putExtra("url", url)
    }.also {
        context.startActivity(it)
        AnalyticsHelper.trackClick(clickTrackInfo)
    }
}

internal fun onTagClick(
    navController: NavHostController,
    keyword: String,
    clickTrackInfo: AnalyticsHelper.ClickTrackInfo
): () -> Unit = {
    if (keyword.isNotEmpty()) {
        // The keyword follows "?" in the tags path, and that whole path is encoded under the
        // "posts/" route.
        navController.navigate("posts/${URLEncoder.encode("posts/tags/?$keyword", "utf-8")}")
    }
    AnalyticsHelper.trackClick(clickTrackInfo)
}

fun openExternalLink(context: Context, url: String) {
    // Any exception from launching the custom tab falls back to a plain ACTION_VIEW intent, which
    // itself is not caught.
    try {
        val colorSchemeParams = CustomTabColorSchemeParams.Builder().build()
        val customTabsIntent = CustomTabsIntent.Builder()
            .setDefaultColorSchemeParams(colorSchemeParams).build()
        customTabsIntent.launchUrl(context, Uri.parse(url))
    } catch (e: Exception) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}

fun toggleAudioLiveStream(context: Context, screenName: String) {
    // The player's current state decides the action: not playing starts the service and logs
    // live_audio_on, otherwise it stops and logs live_audio_off.
    val buttonName = if (!OctipulseApp.module.exoPlayer.isPlaying) {
        NotificationService.startService(context)
        AnalyticsHelper.ButtonName.live_audio_on
    } else {
        NotificationService.stopService(context)
        AnalyticsHelper.ButtonName.live_audio_off
    }

    // Only the screen name and button name vary; the other click fields are fixed empty strings
    // and -1.
    AnalyticsHelper.trackClick(
        AnalyticsHelper.ClickTrackInfo(
            screenName, AnalyticsHelper.ClickContainer.action_bar, "", "",
            -1, -1, AnalyticsHelper.ClickType.action,
            buttonName, "",
        )
    )
}
