/*
 * Wraps the ExoPlayer taken from the app module for one media item, copies its listener callbacks
 * into playerState, and ties playback to Android audio focus. Call initializePlayer first to
 * attach the listener and item; playPause then asks for focus, prepares an idle player and toggles
 * playback. Focus changes come back through onAudioFocusChange, while stopPlayer gives focus back.
 */
package com.quavabex.services

import android.content.Context
import android.media.AudioManager
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.quavabex.OctipulseApp
import com.quavabex.presentation.viewmodels.PlayerStates
import kotlinx.coroutines.flow.MutableStateFlow

class AudioPlayer(context: Context) : Player.Listener, AudioManager.OnAudioFocusChangeListener {

    private val player: ExoPlayer = OctipulseApp.module.exoPlayer
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var pausedByApp: Boolean = false
    val playerState = MutableStateFlow(PlayerStates.STATE_IDLE)

    fun initializePlayer(item: MediaItem) {
        player.addListener(this)
        player.setMediaItem(item)
    }

    override fun onAudioFocusChange(focusChange: Int) {
        // A focus gain resumes only while playWhenReady is still true; after a full or transient
        // loss, stopPlayer has cleared it, so in practice only a ducked player resumes, with
        // volume going from 0.2 back to 1.0.
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                if (player.playWhenReady) {
                    player.volume = 1.0f
                    player.play()
                }
            }

            AudioManager.AUDIOFOCUS_LOSS -> {
                stopPlayer()
                pausedByApp = true
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                if (player.playWhenReady) {
                    stopPlayer()
                    pausedByApp = true
                }
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                if (player.playWhenReady)
                    player.volume = 0.2f
            }
        }
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        // Outside STATE_READY the play/pause choice is left to onPlaybackStateChanged, which picks
        // PLAYING or PAUSED once the player becomes ready.
        if (player.playbackState == Player.STATE_READY) {
            playerState.value =
                if (playWhenReady) PlayerStates.STATE_PLAYING else PlayerStates.STATE_PAUSED
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_IDLE -> playerState.value = PlayerStates.STATE_IDLE
            Player.STATE_BUFFERING -> playerState.value = PlayerStates.STATE_BUFFERING
            Player.STATE_READY -> {
                playerState.value = PlayerStates.STATE_READY
                // Replaces STATE_READY at once; since StateFlow conflates, collectors may only
                // ever see PLAYING or PAUSED.
                playerState.value =
                    if (player.isPlaying) PlayerStates.STATE_PLAYING else PlayerStates.STATE_PAUSED
            }

            Player.STATE_ENDED -> playerState.value = PlayerStates.STATE_ENDED
            else -> {}
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        super.onPlayerError(error)
        playerState.value = PlayerStates.STATE_ERROR
    }

    fun playPause() {
        if (audioManager.requestAudioFocus(
                this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            ) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        ) {
            // A new player, or one left idle by stopPlayer, must be prepared before it can play.
            if (player.playbackState == Player.STATE_IDLE) player.prepare()
            // Toggles from isPlaying: a playing player pauses, and any other state is asked to
            // play.
            player.setPlayWhenReady(!player.isPlaying)
        }
    }

    fun releasePlayer() {
        player.release()
        pausedByApp = false
    }

    fun stopPlayer() {
        player.stop()
        player.setPlayWhenReady(false)
        pausedByApp = false
        audioManager.abandonAudioFocus(this)
    }
}
