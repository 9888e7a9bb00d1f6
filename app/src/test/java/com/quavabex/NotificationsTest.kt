/*
 * Robolectric tests that run MainActivity inside AppRule and check incoming pushes, the
 * notifications list, the notification permission prompt and site links. Every test reads the
 * shared module, for its cache and notifications store, and waits for visible text before acting,
 * because screens load asynchronously. AppRule wraps the Compose rule, so its setup and its
 * per-test hook run before the activity launches. Helpers read the current route from the
 * activity's navController and feed intents to the running activity.
 */
package com.quavabex

import android.Manifest
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import androidx.test.platform.app.InstrumentationRegistry
import com.quavabex.cache.SettingsCache
import com.quavabex.data.local.entity.NotificationEntity
import com.quavabex.presentation.activities.MainActivity
import com.quavabex.services.FirebaseNotificationsService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Push notifications while the program runs, the notifications list, the permission prompt and deep links, from MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class NotificationsTest {
    /**
     * This rule is not annotated, so it only acts through the chain below, which launches
     * MainActivity after AppRule's setup.
     */
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The outer rule wraps compose, so AppRule's before-work happens ahead of the activity launch
     * and its after-work follows the activity's close.
     */
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppRule { description ->
        // the list test swipes: the notification prompt's window must not stand over the screen
        if (description.methodName.startsWith("theListShows")) OctipulseApp.module.cache.setNotificationSnooze()
    }).around(compose)

    /**
     * This is a getter, so the module is read on every access and not once when the test object is
     * built.
     */
    private val module get() = OctipulseApp.module
    private val post5 = "البنك المركزي يثبت أسعار الفائدة"
    private val prompt = "Turn on notifications so you will not miss the news"

    /**
     * Matches substrings over all nodes and returns false instead of throwing when nothing
     * matches, so it works inside waitUntil and assertFalse.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    /**
     * Waits up to 20 seconds; waitUntil fails the test on timeout.
     */
    private fun waitFor(text: String) = compose.waitUntil(20_000) { shown(text) }
    /**
     * Gives an empty string when there is no destination, so the startsWith checks fail with the
     * route as their message instead of throwing.
     */
    private fun route() = compose.activity.navController.currentDestination?.route.orEmpty()
    /**
     * Delivers the intent to onNewIntent of the activity already running, as a link would while
     * the program is open.
     */
    private fun newIntent(intent: Intent) = InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(compose.activity, intent)
    /**
     * Builds a fresh service and runs its onCreate.
     */
    private fun service() = Robolectric.buildService(FirebaseNotificationsService::class.java).create().get()

    @Test
    fun aPushWhileMainActivityIsOnTopIsStoredAndOpensThePost() {
        waitFor("نتائج أولية للانتخابات")
        // The shadowed ActivityManager reports one task whose top activity is MainActivity, which
        // is the case this test names.
        val top = ActivityManager.RunningTaskInfo().apply { topActivity = ComponentName(compose.activity, MainActivity::class.java) }
        shadowOf(compose.activity.getSystemService(ActivityManager::class.java)).setTasks(listOf(top))
        // handleIntent with the RECEIVE action goes through the messaging service's own dispatch
        // instead of calling onMessageReceived directly. The payload is the shared one for post 5.
        service().handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(PushRulesTest.push("5")))
        // The store holds exactly one row, with the push's title.
        assertEquals(listOf("Push title"), runBlocking { module.notifications() }.map { it.title })
        waitFor(post5)
        // The route is passed as the message, so a failure shows where navigation went.
        assertTrue(route(), route().startsWith("notification_details"))
    }

    @Test
    fun theListShowsNewestFirstSwipeDeletesAndTapReadsAndOpens() {
        // The ages are 2 hours (7_200_000 ms), 1 hour (3_600_000 ms) and 20 days. The rows are
        // inserted in the order 1, 3, 2, which differs from their age order, so the order checked
        // below comes from the timestamps.
        val now = System.currentTimeMillis()
        runBlocking {
            module.notifications(insertNotification = NotificationEntity(1, "Older push", "", timeStamp = now - 7_200_000))
            module.notifications(insertNotification = NotificationEntity(3, "Newer push", "", timeStamp = now - 3_600_000))
            module.notifications(insertNotification = NotificationEntity(2, "Expired push", "", timeStamp = now - 20L * 86_400_000))
        }
        waitFor("الإشعارات")
        compose.onNodeWithText("الإشعارات").performClick()
        waitFor("Older push")
        assertFalse(shown("Expired push"))
        // Gives the top edge in root coordinates; a smaller value sits higher on the screen, so
        // newer above older means newest first.
        val top = { text: String -> compose.onNodeWithText(text, substring = true).fetchSemanticsNode().boundsInRoot.top }
        assertTrue(top("Newer push") < top("Older push"))

        compose.waitForIdle() // the drawer has closed
        compose.onNodeWithText("Older push", substring = true).performTouchInput { swipeRight() } // end to start, right to left reading
        // The delete is checked in the store: only post 3 is left.
        compose.waitUntil(10_000) { runBlocking { module.notifications() }.map { it.postId } == listOf(3) }

        waitFor("Newer push") // the list loads again after the delete
        compose.onNodeWithText("Newer push", substring = true).performClick()
        // single() also fails if the swiped row came back; isRead shows that the tap marked the
        // notification read.
        compose.waitUntil(10_000) { runBlocking { module.notifications() }.single().isRead }
        assertTrue(route(), route().startsWith("details"))
    }

    @Test
    fun acceptingThePromptRegistersTheDefaultTopic() {
        waitFor(prompt)
        compose.onNodeWithText("Allow").performClick()
        // Holds the permission request that the activity made after Allow.
        val request = shadowOf(compose.activity).lastRequestedPermission
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions.single())
        // Granting before the callback keeps the shadow's permission state in line with the result
        // reported below.
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        @Suppress("DEPRECATION")
        compose.activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED)
        )
        // The key is used as it stands.
        assertTrue(module.cache.getBoolean("registereddefault"))
        assertEquals("Notifications are on", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun snoozeHoldsThePromptBackForItsTime() {
        waitFor(prompt)
        compose.onNodeWithText("Later").performClick()
        // The snooze is stored as an absolute time in milliseconds.
        val until = module.cache.getLong(SettingsCache.NOTIFICATION_ALERT_SNOOZE_KEY)
        // The 10-second tolerance covers the time between the click and this read.
        assertEquals(30_000_000.0, (until - System.currentTimeMillis()).toDouble(), 10_000.0) // about 8.3 hours

        // Recreating runs activity creation again; the prompt must stay hidden while the stored
        // time is still ahead.
        compose.activityRule.scenario.recreate()
        waitFor("نتائج أولية للانتخابات")
        assertFalse(shown(prompt))

        // This sets the stored time one millisecond in the past.
        module.cache.setLong(SettingsCache.NOTIFICATION_ALERT_SNOOZE_KEY, System.currentTimeMillis() - 1) // the time has passed
        compose.activityRule.scenario.recreate()
        waitFor(prompt)
    }

    @Test
    fun aSiteLinkOpensThePageThatTheServerResolves() {
        waitFor("نتائج أولية للانتخابات")
        // Only the address is given. The post 5 headline that appears next is the page the test
        // expects the server to resolve it to.
        newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.newsportal.example/news/2024/05/09/central-bank-rates")))
        waitFor(post5)
        assertTrue(route(), route().startsWith("deeplink"))
    }
}
