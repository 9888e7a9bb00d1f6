/*
 * Runs a foreground service whose ongoing notification stands for live audio playback. Its
 * companion starts or stops the service and, in the same call, tells the app module's
 * liveAudioViewModel to toggle or stop the player.
 */
package com.quavabex.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.quavabex.OctipulseApp
import com.quavabex.R
import com.quavabex.presentation.activities.MainActivity

class NotificationService : Service() {

    private val channelId = "mdn-audio-live"

    /**
     * Registers the live-audio channel on Android O and later, where startForeground needs a valid
     * channel.
     */
    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name: String = resources.getString(R.string.live_audio_description)
            val channel = NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT)
            val nm = getSystemService(NotificationManager::class.java)!!
            nm.createNotificationChannel(channel)
        }
    }

    /**
     * Returning null means the service cannot be bound and is only started and stopped.
     */
    override fun onBind(intent: Intent): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        createNotificationChannel()
        val i = Intent(this, MainActivity::class.java)
        val pi = PendingIntent.getActivity(
            this, 0, i, PendingIntent.FLAG_IMMUTABLE
        )
        val notification: Notification = NotificationCompat.Builder(this, channelId)
            .setContentTitle(resources.getString(R.string.live_audio))
            .setContentText(resources.getString(R.string.live_audio_description))
            .setOngoing(true)
            .setSmallIcon(R.drawable.ic_mdn_logo)
            .setContentIntent(pi)
            .build()
        // On Android O and later, a service started through startForegroundService must call
        // startForeground soon afterwards; fixed ID 1 reuses the same notification on every start.
        startForeground(1, notification)
        // If the system kills the service, it is not restarted.
        return START_NOT_STICKY
    }

    companion object {
        fun startService(context: Context) {
            ContextCompat.startForegroundService(context, Intent(context, NotificationService::class.java))
            // Toggles playback rather than forcing play, so calling this again while audio is
            // playing pauses it.
            OctipulseApp.module.liveAudioViewModel.onPlayPauseClick()
        }

        fun stopService(context: Context) {
            context.stopService(Intent(context, NotificationService::class.java))
            OctipulseApp.module.liveAudioViewModel.onStopPlayerClick()
        }
    }

}
