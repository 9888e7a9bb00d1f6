/*
 * Renders a post's HTML body in an Android WebView embedded in Compose, colored to match the
 * current Material theme. Theme colors become CSS hex strings and go, with the content, to
 * Utility.parseDetailsHTML, whose output is loaded as in-memory HTML. The WebViewClient drives a
 * shared isLoading state from page-load events, so a shimmer placeholder shows and the WebView
 * stays hidden until a page finishes. Link taps are intercepted: URLs containing either configured
 * base URL go to in-app deeplink navigation with click analytics, and the rest open externally.
 */
package com.quavabex.presentation.ui.items.post.parts

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavHostController

import com.quavabex.R
import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.ui.items.components.ShimmerDetails
import com.quavabex.presentation.ui.theme.bigPadding
import com.quavabex.presentation.ui.theme.mediumPadding
import com.quavabex.presentation.ui.utils.onDeeplinkClick
import com.quavabex.presentation.ui.utils.openExternalLink
import com.quavabex.utility.AnalyticsHelper
import com.quavabex.utility.Utility

import okhttp3.internal.toHexString

@SuppressLint("SetJavaScriptEnabled")
@Composable
fun ContentWebView(
    textSize: Int,
    post: Post,
    context: Context,
    isRtl: Boolean,
    blackBody: Boolean = false,
    controller: NavHostController?
) {

    val blackBodyFinal = blackBody

    // When content is null or empty nothing is emitted at all, neither shimmer nor WebView.
    if (!post.content.isNullOrEmpty()) {

    // Remembered across recompositions and written from the WebViewClient callbacks; it starts
    // true so the shimmer shows before the first page event arrives.
    var isLoading by remember {
        mutableStateOf(true)
    }
    val baseUrl = stringResource(id = R.string.base_url)
    val shortBase = stringResource(id = R.string.short_base_url)
    // For an opaque color the ARGB int prints as eight hex digits and substring(2) drops the alpha
    // pair, so 0xFF1A2B3C becomes "ff1a2b3c", then "#1a2b3c". The black body skips the theme
    // surface entirely.
    val bodyColor = if (blackBodyFinal) {
            "#000000"
        } else {
             "#${
                 MaterialTheme.colorScheme.surface.toArgb().toHexString().substring(2)
             }"
        }

    val hyperColor = "#${
        MaterialTheme.colorScheme.primary.toArgb().toHexString()
            .substring(2)
    }"
    val bodyFontColor = "#${
        MaterialTheme.colorScheme.onSurface.toArgb().toHexString().substring(2)
    }"
    
    // The shimmer is drawn alongside the AndroidView rather than replacing it; the WebView hides
    // itself through its visibility while loading.
    if (isLoading) {
        ShimmerDetails()
    }

    // The factory builds the WebView once, update reapplies textZoom on each recomposition
    // (textSize 20 gives 120 percent), and onRelease loads about:blank when the view leaves
    // composition.
    AndroidView(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = bigPadding,
                top = mediumPadding,
                end = bigPadding
            ), factory = { webviewContext ->
            WebView(context).apply {

                webViewClient = object : WebViewClient() {
                    // Returning true consumes every navigation, so the WebView itself never leaves
                    // the loaded post content.
                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        request: WebResourceRequest?
                    ): Boolean {
                        val url = request?.url.toString()

                        // A case-insensitive substring match on either base URL, anywhere in the
                        // URL, counts as an in-app link; with a null controller such a link does
                        // nothing.
                        if (url.contains(baseUrl, true) || url.contains(shortBase, true) ) {
                            controller?.let { onDeeplinkClick(
                                it, url = url,
                                clickTrackInfo = AnalyticsHelper.ClickTrackInfo(
                                    post.title,
                                    AnalyticsHelper.ClickContainer.widget,
                                    "",
                                    "post_content",
                                    -1,
                                    -1,
                                    AnalyticsHelper.ClickType.post,
                                    AnalyticsHelper.ButtonName.title,
                                    post.title
                                )
                            ) }
                        } else {
                            openExternalLink(context, url)
                        }

                        return true
                    }

                    // Clears the shimmer and reveals the WebView once the page has rendered.
                    override fun onPageFinished(view: WebView?, url: String?) {
                        isLoading = false
                        view?.visibility = View.VISIBLE
                    }

                    // Each new load, including the initial data load, hides the view and brings
                    // the shimmer back until onPageFinished runs.
                    override fun onPageStarted(
                        view: WebView?,
                        url: String?,
                        favicon: Bitmap?
                    ) {
                        super.onPageStarted(view, url, favicon)
                        isLoading = true
                        view?.visibility = View.GONE
                    }


                }
                // Cache is read first with network as fallback; JavaScript and DOM storage are on
                // for embedded content, file access is off, and with useWideViewPort false the
                // layout keeps to the view's width.
                settings.apply {
                    cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
                    setRenderPriority(WebSettings.RenderPriority.HIGH)
                    javaScriptEnabled = true
                    domStorageEnabled = true
                    allowFileAccess = false
                    javaScriptCanOpenWindowsAutomatically = true
                    loadWithOverviewMode = true
                    useWideViewPort = false

                }

                webChromeClient = WebChromeClient()

                // HTML is loaded from memory with an empty base URL; the font path points into the
                // app's assets, and blackBodyFinal also serves as the isReels flag.
                loadDataWithBaseURL(
                    "",
                    Utility.parseDetailsHTML(
                        fontPath = "file:///android_asset/normal.ttf",
                        content = post.content,
                         isReels = blackBodyFinal,
                        fontColor = bodyFontColor,
                        hyperColor = hyperColor,
                        bodyColor = bodyColor
                    ),
                    "text/html",
                    "UTF-8",
                    ""
                )
            }
        },
        onRelease = { webView ->
            webView.loadUrl("about:blank")
        },
        update = {
            // Maps the text size setting to a WebView zoom percentage
            it.settings.textZoom = textSize * 6
        }
    )
}

}
