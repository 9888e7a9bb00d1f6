/*
 * Starts MainActivity from an Intent, as a notification tap or a site link would, and checks the
 * screen it opens on. startsAt() launches the activity with the intent and waits for post 5's
 * title from the backend. It then checks the route prefix of the current navigation destination
 * and closes the scenario through use.
 */
package com.quavabex

import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.quavabex.presentation.activities.MainActivity
import com.quavabex.services.FirebaseNotificationsService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A notification's tap and a site link that start the program open their post. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class LaunchIntentsTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppRule()).around(compose)

    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    private fun startsAt(intent: Intent, route: String) {
        ActivityScenario.launch<MainActivity>(intent).use { scenario ->
            compose.waitForText("البنك المركزي يثبت أسعار الفائدة") // post 5
            // currentDestination may be null. orEmpty turns that into an empty string, which fails
            // startsWith for any non-empty route.
            scenario.onActivity { assertTrue(it.navController.currentDestination?.route.orEmpty().startsWith(route)) }
        }
    }

    @Test
    fun aPushPostsANotificationWhoseTapStartsTheProgramAtThePost() {
        // Robolectric builds and creates the service, which then receives a push for post 5 built
        // by PushRulesTest.push.
        Robolectric.buildService(FirebaseNotificationsService::class.java).create().get()
            .onMessageReceived(RemoteMessage(PushRulesTest.push("5")))
        // single() fails unless exactly one notification was posted.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("notifications", notification.channelId)
        assertEquals("Push title", shadowOf(notification).contentTitle)
        // The notification's PendingIntent keeps the intent that a tap would send. Its last saved
        // intent is replayed here to start the activity.
        startsAt(shadowOf(notification.contentIntent).savedIntents.last(), "notification_details")
    }

    /**
     * A VIEW intent for a site URL, aimed at MainActivity, must land on the deeplink route and
     * show post 5.
     */
    @Test
    fun aSiteLinkStartsTheProgramAtThePageThatTheServerResolves() = startsAt(
        Intent(Intent.ACTION_VIEW, Uri.parse("https://www.newsportal.example/news/2024/05/09/central-bank-rates"), app, MainActivity::class.java),
        "deeplink"
    )
}
