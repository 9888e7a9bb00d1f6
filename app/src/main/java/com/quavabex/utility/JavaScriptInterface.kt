package com.quavabex.utility

import android.content.Context
import android.webkit.JavascriptInterface
import com.quavabex.OctipulseApp

class JavaScriptInterface(private val context: Context) {

    @JavascriptInterface
    fun saveVideoTime(currentTime: Long, duration: Long, id: Int) {
        val remainingFraction = (duration.toFloat() - currentTime) / duration.toFloat()

        // Progress within the last 2% of the video is stored as 0 so playback starts over
        OctipulseApp.module.cache.setLong(
            "y_progress_$id",
            if (remainingFraction < 0.02) 0 else currentTime
        )
    }
}
