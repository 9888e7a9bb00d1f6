/*
 * Holds audio playback state as LiveData for observers and controls AudioService through
 * broadcasts or service intents. startAudioFile either sends the media to a running AudioService
 * or starts the service with it. stopPlaying broadcasts a stop and clears the current media. Only
 * isPlaying and currentMedia are written here.
 */
package com.obvelin.o.services.audio

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.obvelin.tv.MyApp
import com.obvelin.tv.models.post.Media

class AudioServiceViewModel : ViewModel() {

    val isPlaying = MutableLiveData(false)
    val isProcessing = MutableLiveData(false)
    val isLive = MutableLiveData(false)
    val currentMedia = MutableLiveData<Media>()
    val currentPlaylist = MutableLiveData<ArrayList<Media>>()
    val duration = MutableLiveData(0)
    val progress = MutableLiveData(0)


    fun startPlaying() {
        isPlaying.value = true
    }

    /**
     * Clears currentMedia right after the stop broadcast, so observers see no media even before
     * the service reacts.
     */
    fun stopPlaying(context: Context) {
        context.sendBroadcast(Intent(ACTION_STOP))
        currentMedia.value = null
        isPlaying.value = false
    }

    fun startAudioFile(media: Media, context: Context) {
        // If the service is already running, the media goes to it by broadcast rather than by
        // restarting it.
        if (MyApp.isServiceRunning(context, AudioService::class.java)) {
            context.sendBroadcast(Intent(ACTION_PLAY).putExtra(MEDIA, media))
        } else {
            val audioServiceIntent = context.getAudioServiceIntent(media)

            //start the service
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 a background app must use startForegroundService, and the started
                // service must then call startForeground promptly.
                context.startForegroundService(audioServiceIntent)
            } else context.startService(audioServiceIntent)
        }
    }
}
