/*
 * Named player states: idle, ready, buffering, error, ended, playing and paused.
 */
package com.quavabex.presentation.viewmodels

enum class PlayerStates{
    STATE_IDLE,
    STATE_READY,
    STATE_BUFFERING,
    STATE_ERROR,
    STATE_ENDED,
    STATE_PLAYING,
    STATE_PAUSED
}
