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
        player.x0(this)
        player.R0(item)
    }

    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                if (player.m0()) {
                    player.h(1.0f)
                    player.o()
                }
            }

            AudioManager.AUDIOFOCUS_LOSS -> {
                stopPlayer()
                pausedByApp = true
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                if (pausedByApp) {
                    stopPlayer()
                    pausedByApp = true
                }
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                if (player.m0())
                    player.h(0.2f)
            }
        }
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        if (player.g() == Player.STATE_READY) {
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
                playerState.value =
                    if (player.y()) PlayerStates.STATE_PLAYING else PlayerStates.STATE_PAUSED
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
            if (player.g() == Player.STATE_IDLE) player.i()
            player.a0(!player.y())
        }
    }

    fun releasePlayer() {
        player.a()
        pausedByApp = false
    }

    fun stopPlayer() {
        player.stop()
        player.a0(false)
        pausedByApp = false
        audioManager.abandonAudioFocus(this)
    }
}
