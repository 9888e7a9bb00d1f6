/*
 * Receives Firebase Cloud Messaging pushes and turns them into in-app broadcasts, stored
 * NotificationEntity rows and system notifications, and manages topic subscriptions. handleIntent
 * runs first: when MainActivity is running, it saves the message and broadcasts it, then passes
 * the intent to the base class, which dispatches data messages to onMessageReceived. That method
 * checks the cached enable flag and shows a notification through showNotification. The companion
 * builds topic names from a prefix plus an id, subscribes or unsubscribes them, and mirrors each
 * subscription as a cache key with the same name.
 */
package com.quavabex.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.quavabex.OctipulseApp
import com.quavabex.R
import com.quavabex.data.local.entity.FavoriteTopic
import com.quavabex.data.local.entity.NotificationEntity
import com.quavabex.domain.model.post.Post
import com.quavabex.domain.model.post.PushMessage
import com.quavabex.presentation.activities.MainActivity
import com.quavabex.utility.isMainActivityRunning
import com.quavabex.utility.toPushMessage
import kotlin.random.Random
import kotlinx.coroutines.runBlocking

/**
 * Firebase Notification Service to listen to FirebaseMessages
 *
 */
class FirebaseNotificationsService : FirebaseMessagingService() {

    /**
     * Forwards an incoming notification to the running [MainActivity] and stores it
     *
     * @param intent
     */
    override fun handleIntent(intent: Intent?) {
        if (isMainActivityRunning(this)) {
            val broadcast = Intent("action.NOTIFICATION")
            // With a null intent or message, the broadcast still goes out, carrying post_id -1 and
            // empty strings.
            val message = intent?.toPushMessage()
            broadcast.putExtra("post_id", message?.postId ?: -1)
            broadcast.putExtra("post_title", message?.postTitle ?: "")
            broadcast.putExtra("post_summary", message?.postBody ?: "")
            broadcast.putExtra("thumbnail", message?.postThumbnail ?: "")
            broadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (message != null) {
                val entity = NotificationEntity(
                    postId = message.postId,
                    title = message.postTitle,
                    body = message.postBody
                )
                // Blocks the messaging thread until the notification row is stored, so the entity
                // exists before the broadcast is sent.
                runBlocking {
                    OctipulseApp.module.notifications(entity)
                }
            }
            sendBroadcast(broadcast)
        }
        // Runs whether or not MainActivity is running, so a data message can both be broadcast and
        // shown as a system notification.
        super.handleIntent(intent)
    }

    /**
     * Handle incoming messages from Firebase [RemoteMessage]
     *
     * @param message
     */
    override fun onMessageReceived(message: RemoteMessage) {
        // A missing key counts as enabled, so notifications are on until the user turns them off.
        val isEnable = OctipulseApp.module.cache.getBoolean(NOTIFICATION_ENABLED, true)
        if (isEnable && message.data.isNotEmpty()) {
            val pushMessage = message.toPushMessage()
            // Only messages with an empty version and a positive postId are shown; for example,
            // postId 0 or any non-empty version is dropped silently.
            if (pushMessage.version.isEmpty() && pushMessage.postId > 0) showNotification(pushMessage, this)
        }
    }

    /**
     * Handle [FirebaseMessaging] token changes
     *
     * @param token
     */
    override fun onNewToken(token: String) {
        // Only defers to the base class; the new token is neither stored nor sent anywhere here.
        super.onNewToken(token)
    }

    companion object {

        /**
         * Topic-name prefixes; an author with id 5 becomes topic and cache key "author_5".
         */
        const val TOPIC = "topic_"
        const val PROGRAM = "prog_"
        const val AUTHOR = "author_"
        const val VERSION = "version"
        const val DEFAULT = "default"
        const val NOTIFICATION_ENABLED = "notification_enabled"
        /**
         * Used as both the channel ID and the user-visible channel name.
         */
        const val DEFAULT_CHANNEL_NAME = "notifications"

        /**
         * To Subscribe to the topic of an author, a program or a [FavoriteTopic]
         *
         * @param topic
         */
        fun register(author: Post? = null, program: Post? = null, topic: FavoriteTopic? = null) {
            // With no argument given, nothing happens; with several given, author wins over
            // program, and program wins over topic.
            if (author != null || program != null || topic != null) {
                val value = when {
                    author != null -> "$AUTHOR${author.id}"
                    program != null -> "$PROGRAM${program.id}"
                    else -> "$TOPIC${topic?.id}"
                }
                // The cache flag is set before the subscription outcome is known, and the
                // completion listener does not look at it.
                OctipulseApp.module.cache.setBoolean(value, true)
                try {
                    // Only exceptions thrown synchronously reach the catch below; the result of
                    // the task itself is not checked.
                    FirebaseMessaging.getInstance().subscribeToTopic(value).addOnCompleteListener { }
                } catch (e: Exception) {
                    Log.e("FirebaseNotification", "Error joining topic: ${e.message}")
                }
            }
        }

        /**
         * To UnSubscribe from the topic of an author, a program or a [FavoriteTopic]
         *
         * @param topic
         */
        fun unRegister(author: Post? = null, program: Post? = null, topic: FavoriteTopic? = null) {
            if (author != null || program != null || topic != null) {
                val value = when {
                    author != null -> "$AUTHOR${author.id}"
                    program != null -> "$PROGRAM${program.id}"
                    else -> "$TOPIC${topic?.id}"
                }
                // Removes the same cache key that register set, so a later read of that key falls
                // back to its default.
                OctipulseApp.module.cache.removeKey(value)
                try {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(value)
                } catch (e: Exception) {
                    Log.e("FirebaseNotification", "Error leaving topic: ${e.message}")
                }
            }
        }

        /**
         * Create Android Default [NotificationChannel]
         *
         * @param context
         */
        fun createNotificationChannel(context: Context): NotificationManager {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Notification channels exist only from Android O on; on older releases the manager is
            // returned unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationChannel = NotificationChannel(
                    DEFAULT_CHANNEL_NAME,
                    DEFAULT_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH
                )
                notificationChannel.enableLights(true)
                notificationChannel.enableVibration(true)
                // In Android's pattern format, values alternate between off and on durations in
                // milliseconds, starting with an initial delay.
                notificationChannel.vibrationPattern =
                    longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
                notificationChannel.setShowBadge(true)
                notificationManager.createNotificationChannel(notificationChannel)
            }
            return notificationManager
        }

        /**
         * Subscribes once to the default topic
         */
        fun defaultRegistration() {
            // The flag is set right after the subscribe call, without waiting for it to finish, so
            // the subscription is only ever attempted once.
            if (!OctipulseApp.module.cache.getBoolean("registereddefault", false)) {
                FirebaseMessaging.getInstance().subscribeToTopic(DEFAULT)
                OctipulseApp.module.cache.setBoolean("registereddefault", true)
            }
        }

        /**
         * Show Notification
         *
         * @param message
         * @param context
         */
        fun showNotification(message: PushMessage, context: Context) {
            val stackBuilder: TaskStackBuilder = TaskStackBuilder.create(context)
            val builder: NotificationCompat.Builder =
                NotificationCompat.Builder(context, DEFAULT_CHANNEL_NAME)
            val default: Intent = Intent(context, MainActivity::class.java)
            default.action = "action.NOTIFICATION"
            default.putExtra("post_id", message.postId)
            default.putExtra("post_title", message.postTitle ?: "")
            default.putExtra("post_summary", message.postBody ?: "")
            stackBuilder.addNextIntent(default)
            val resultPendingIntent: PendingIntent? = TaskStackBuilder.create(context).run {
                addNextIntentWithParentStack(default)
                // postId is the request code, so taps on notifications for the same post share one
                // PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras.
                getPendingIntent(message.postId, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            }
            stackBuilder.addParentStack(MainActivity::class.java)
            val notification: Notification = builder
                .setContentTitle(message.postTitle)
                .setContentText(message.postBody)
                .setSmallIcon(R.drawable.ic_mdn_logo)
                .setColor(ContextCompat.getColor(context, R.color.orange))
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true)
                .setLargeIcon(
                    BitmapFactory.decodeResource(
                        context.resources,
                        R.mipmap.ic_launcher
                    )
                ).build()
            // Makes sure the channel exists before notify, since on Android O and later a
            // notification on a missing channel is not shown.
            val notificationManager = createNotificationChannel(context)
            // A random ID keeps each push as its own entry instead of replacing an earlier one.
            notificationManager.notify(Random.nextInt(), notification)
        }

        fun showDemoNotification(context: Context) {
        }
    }

}
