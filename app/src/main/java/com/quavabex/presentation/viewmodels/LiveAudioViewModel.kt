/*
 * Plays a live audio stream through an AudioPlayer and exposes whether it is playing as Compose
 * state. initialize must run first: it creates the player, loads the stream URL as a MediaItem and
 * starts collecting states. Before that, the click handlers do nothing.
 */
package com.quavabex.presentation.viewmodels

import android.content.Context

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem

import com.quavabex.services.AudioPlayer
import com.quavabex.utility.collectPlayerState

class LiveAudioViewModel: ViewModel() {
    private var audioPlayer: AudioPlayer? = null
    var isPlayingLiveAudio : Boolean by mutableStateOf(false)

    /**
     * Observes player state.
     */
    private fun observePlayerState() {
        audioPlayer?.let {
            viewModelScope.collectPlayerState(it, this::updateState)
        }
    }

    private fun updateState(state: PlayerStates){
        // True only while the last collected state is STATE_PLAYING; any other state sets it
        // false.
        isPlayingLiveAudio = state == PlayerStates.STATE_PLAYING
    }

    fun initialize(streamUrl: String, context: Context){
        audioPlayer = AudioPlayer(context = context)
        val mediaItem: MediaItem =  MediaItem.fromUri(streamUrl)
        audioPlayer?.initializePlayer(item = mediaItem)
        observePlayerState()
    }

    override fun onCleared() {
        super.onCleared()
        // Releases the player created in initialize once the ViewModel is cleared.
        audioPlayer?.releasePlayer()
    }

    /**
     * Handles play/pause button click events.
     */
    fun onPlayPauseClick() {
        audioPlayer?.playPause()
    }

    /**
     * Handles stop button click event.
     */
    fun onStopPlayerClick() {
        audioPlayer?.stopPlayer()
    }

}
