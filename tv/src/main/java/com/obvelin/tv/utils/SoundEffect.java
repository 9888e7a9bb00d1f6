/*
 * Plays a short sound through one static MediaPlayer that all callers share. Each call stops and
 * resets the previous player before creating a new one, so only one sound plays at a time. The
 * one-argument version plays the bubble sound, and only when the enable_sound_on_click resource is
 * true.
 */
package com.obvelin.tv.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.obvelin.tv.R;

/**
 * Simple class for playing sounds.
 */
@SuppressWarnings("deprecation")
public class SoundEffect {
	private static MediaPlayer player;

	private static int soundID;

	private static final String TAG = SoundEffect.class.toString();

	private static final SoundEffect INSTANCE = new SoundEffect();

	private SoundPool soundPool;
	private int volume;
	private final int priority = 1;
	private final int no_loop = 0;
	private final float normal_playback_rate = 1f;

	public static void playSound(final Context context) {
		if (context == null || !context.getResources().getBoolean(R.bool.enable_sound_on_click)) {
			return;
		}
		if (player != null) {
			player.stop();
			player.reset();
		}
		// MediaPlayer.create returns a prepared player, so start can follow it directly.
		player = MediaPlayer.create(context, R.raw.bubble);
		player.start();
	}

	public static void playSound(final Context context, final int sound) {
		if (player != null) {
			player.stop();
			player.reset();
		}
		player = MediaPlayer.create(context, sound);
		player.start();
	}

	private SoundEffect() {

	}

}
