/*
 * Robolectric tests that call FirebaseNotificationsService.onMessageReceived and count what the
 * shadowed NotificationManager posted. They also insert rows into the module's notifications store
 * to check that old rows are purged. There is no test rule; each test builds the service and
 * writes cache flags itself. The companion's push builds the payload Bundle that NotificationsTest
 * also uses.
 */
package com.quavabex

import android.app.NotificationManager
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.quavabex.data.local.entity.NotificationEntity
import com.quavabex.services.FirebaseNotificationsService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rules that the push and the notifications list rest on. */
@RunWith(RobolectricTestRunner::class)
class PushRulesTest {
    private val module get() = OctipulseApp.module

    @Test
    fun aPushIsShownOnlyWhenEnabledWithoutVersionAndWithAPost() {
        val service = Robolectric.buildService(FirebaseNotificationsService::class.java).create().get()
        val manager = ApplicationProvider.getApplicationContext<OctipulseApp>().getSystemService(NotificationManager::class.java)
        // With notifications disabled, the first push must post nothing.
        module.cache.setBoolean(FirebaseNotificationsService.NOTIFICATION_ENABLED, false)
        service.onMessageReceived(RemoteMessage(push("5")))
        module.cache.setBoolean(FirebaseNotificationsService.NOTIFICATION_ENABLED, true)
        // A non-empty version and post id 0 are the other two pushes that must not show.
        service.onMessageReceived(RemoteMessage(push("5", version = "2")))
        service.onMessageReceived(RemoteMessage(push("0")))
        assertEquals(0, shadowOf(manager).allNotifications.size)
        // Only this push, enabled with no version and post 5, is posted.
        service.onMessageReceived(RemoteMessage(push("5")))
        assertEquals(1, shadowOf(manager).allNotifications.size)
    }

    @Test
    fun notificationsOlderThanThePurgeAgeAreDropped() = runBlocking {
        // 1_018_080_000 ms divided by 86_400_000 ms per day is about 11.78 days.
        val age = 1_018_080_000L // about 11.8 days
        val now = System.currentTimeMillis()
        // Row 1 is one minute inside the purge age and row 2 is one minute past it.
        module.notifications(insertNotification = NotificationEntity(1, "kept", "", timeStamp = now - age + 60_000))
        module.notifications(insertNotification = NotificationEntity(2, "purged", "", timeStamp = now - age - 60_000))
        assertEquals(listOf(1), module.notifications().map { it.postId })
    }

    companion object {
        /** An FCM payload as it arrives: data plus a notification title and body. */
        fun push(postId: String, version: String = "") = Bundle().apply {
            putString("post_id", postId)
            putString("thumbnail", "posts/$postId.jpg")
            putString("version", version)
            putString("gcm.n.e", "1")
            putString("gcm.notification.title", "Push title")
            putString("gcm.notification.body", "Push body")
        }
    }

    @Test
    fun eachNotificationOpensItsOwnPost() {
        val service = Robolectric.buildService(FirebaseNotificationsService::class.java).create().get()
        val manager = ApplicationProvider.getApplicationContext<OctipulseApp>().getSystemService(NotificationManager::class.java)
        module.cache.setBoolean(FirebaseNotificationsService.NOTIFICATION_ENABLED, true)
        service.onMessageReceived(RemoteMessage(push("5")))
        service.onMessageReceived(RemoteMessage(push("6"))) // before the first is tapped
        // Reads each notification's content PendingIntent, takes the last saved intent and gets
        // its post_id, or -1 when it is missing.
        val opened = shadowOf(manager).allNotifications.map { shadowOf(it.contentIntent).savedIntents.last().getIntExtra("post_id", -1) }
        // The sets are compared because posting order is not checked; getting both 5 and 6 shows
        // the second push did not replace the first one's intent.
        assertEquals(setOf(5, 6), opened.toSet())
    }
}
