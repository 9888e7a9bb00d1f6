/*
 * Handles the intent that opened the main activity after a 600 ms pause. It either follows the
 * intent's data URL as a deep link with click-tracking info or opens a notification's post details
 * by id. The URL takes priority, and the push payload and the post_id extra are consulted only
 * without one.
 */
package com.quavabex.presentation.activities

import android.content.Intent

import com.quavabex.presentation.ui.utils.onDeeplinkClick
import com.quavabex.presentation.ui.utils.onNotificationsDetailsClick
import com.quavabex.utility.AnalyticsHelper
import com.quavabex.utility.toPushMessage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class OpenIntentTarget(
    private val intent: Intent,
    private val activity: MainActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(600)
        val url = intent.data?.toString()

        // A deep link URL wins over a push notification payload
        if (!url.isNullOrEmpty()) {
            // The "external" fallback applies only when EXTRA_REFERRER is present but getString
            // yields null. Without that extra, the referrer is the extras' toString(), which is
            // "null" when there are no extras.
            val referrer = if (intent.hasExtra(Intent.EXTRA_REFERRER)) {
                intent.extras?.getString(Intent.EXTRA_REFERRER)
            } else {
                intent.extras.toString()
            } ?: "external"
            val trackingData = AnalyticsHelper.ClickTrackInfo(
                screenName = referrer,
                container = AnalyticsHelper.ClickContainer.widget,
                subContainer = "",
                itemTitle = "post_content",
                itemIndex = -1,
                pageIndex = -1,
                clickType = AnalyticsHelper.ClickType.post,
                buttonName = AnalyticsHelper.ButtonName.title,
                widgetCode = ""
            )
            onDeeplinkClick(
                navController = activity.navController,
                url = url,
                clickTrackInfo = trackingData
            )
        } else {
            val pushMessage = intent.toPushMessage()
            // Sources in order: a positive postId from toPushMessage, then the "post_id" string
            // extra parsed as an Int (a non-numeric value gives -1), then -1.
            val postId: Int = if (pushMessage != null && pushMessage.postId > 0) {
                pushMessage.postId
            } else if (intent.hasExtra("post_id")) {
                intent.getStringExtra("post_id")?.toIntOrNull() ?: -1
            } else {
                -1
            }
            // Zero and negative ids open nothing.
            if (postId > 0) {
                onNotificationsDetailsClick(
                    navController = activity.navController,
                    notificationId = postId
                )
            }
        }
    }
}
