/*
 * Binds HTML strings and image URLs from data-binding layouts onto views through the two custom
 * attributes app:setHTML and app:setImageURL. Each adapter does nothing when its value fails
 * Utils.exists, so the view keeps whatever it showed before.
 */
package com.obvelin.tv.ui

import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView

import androidx.databinding.BindingAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obvelin.tv.utils.Utils

object BindingAdapterUtils {
    @BindingAdapter("app:setHTML")
    @JvmStatic
    internal fun WebView.setHTML(
        content:String
    ) {
        if (Utils.exists(content)){
            // Configures the WebView before the load below. The later block replaces cacheMode, so
            // LOAD_CACHE_ELSE_NETWORK is the mode the page loads with.
            with(settings) {
                cacheMode = WebSettings.LOAD_NO_CACHE
                renderPriority = WebSettings.RenderPriority.HIGH
                javaScriptEnabled = true
                domStorageEnabled = true
                allowFileAccess = false
                allowFileAccessFromFileURLs = false
                allowUniversalAccessFromFileURLs = false
                javaScriptCanOpenWindowsAutomatically = true
            }
            webChromeClient = WebChromeClient()
            with(settings) {
                cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            }
            // The asset base URL makes relative links in the HTML resolve against the app's
            // bundled assets.
            loadDataWithBaseURL("file:///android_asset", content, "text/html", "UTF-8", "")
        }
    }

    @BindingAdapter("app:setImageURL")
    @JvmStatic
    internal fun ImageView.setImageURL(
        url:String
    ) {
        if (Utils.exists(url)){
            // DiskCacheStrategy.ALL stores both the downloaded source and the resized result, so
            // rebinding the same URL can be served from disk.
            Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(this)
        }
    }

}
