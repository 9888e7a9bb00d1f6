/*
 * Defines the intent action and extra keys shared with AudioService, plus two Context extensions
 * that build ACTION_PLAY intents for it: one for a single Media and one for a playlist with a
 * start index.
 */
@file:JvmName("AudioServiceKt")

package com.obvelin.o.services.audio

import android.content.Context
import android.content.Intent

import com.obvelin.tv.models.post.Media

import java.util.ArrayList

private const val TAG = "audio_service"
const val MEDIA = "val.MEDIA"
const val PLAYLIST = "val.PLAYLIST"
const val INDEX = "val.INDEX"
const val ACTION_PLAY = "action.PLAY"
const val ACTION_STOP = "action.STOP"
const val ACTION_REFRESH = "action.REFRESH"
internal const val CHANNEL_ID = "audio"

fun Context.getAudioServiceIntent(media: Media) =
    Intent(this, AudioService::class.java)
        .apply {
            action = ACTION_PLAY
            // The service reads this back with getSerializableExtra and casts it to Media.
            putExtra(MEDIA, media)
        }

fun Context.getAudioServiceIntent(playlist: ArrayList<Media>, index: Int) =
    Intent(this, AudioService::class.java)
        .apply {
            action = ACTION_PLAY
            putExtra(PLAYLIST, playlist)
            putExtra(INDEX, index)
        }
