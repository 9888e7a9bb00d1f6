/*
 * Handles page-level UI events. An error toast shows the message that Utility derives from the
 * event's error type, for the long duration. A page-tracking event reports the SEO screen name,
 * url and dimensions under the referral fixed at construction. Other events are ignored.
 */
package com.quavabex.presentation.ui.screens

import android.content.Context
import android.widget.Toast

import com.quavabex.presentation.ui.UIEvent
import com.quavabex.utility.AnalyticsHelper
import com.quavabex.utility.Utility

internal class PageEventHandler(
    private val context: Context,
    private val referral: AnalyticsHelper.Referrals
) : suspend (UIEvent) -> Unit {
    override suspend fun invoke(event: UIEvent) {
        when (event) {
            is UIEvent.ShowToast -> Toast.makeText(
                context,
                Utility.parseErrorMessage(context, event.errorType),
                Toast.LENGTH_LONG
            ).show()

            is UIEvent.TrackPage -> AnalyticsHelper.trackScreen(
                AnalyticsHelper.Containers.PAGE,
                event.seo.screenName,
                event.seo.url,
                event.seo.dimensions,
                referral
            )

            else -> {}
        }
    }
}
