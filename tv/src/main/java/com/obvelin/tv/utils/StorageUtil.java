/*
 * Saves an audio playlist and its current index in a private SharedPreferences file. The list is
 * written as JSON through Gson under one key and read back with a TypeToken for List<Audio>; the
 * index is kept as an int. Each method fetches the preferences again, so the methods can be called
 * in any order.
 */
package com.obvelin.tv.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvelin.tv.models.post.Audio;

import java.lang.reflect.Type;
import java.util.List;

public class StorageUtil {

	private final String STORAGE = "com.Quavabex.STORAGE";
	private final String PLAYLIST_KEY = "audio_playlist";
	private final String PLAYLIST_INDEX_KEY = "audio_playlist_index";
	private Context context;
	private SharedPreferences preferences;

	public StorageUtil(final Context context) {
		this.context = context;
	}

	// Store the playlist audio
	public void storeAudio(final List<Audio> datalist) {
		preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();
		final Gson gson = new Gson();
		final String json = gson.toJson(datalist);
		editor.putString(PLAYLIST_KEY, json);
		editor.apply();
	}

	public List<Audio> loadAudioList() {
		preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		final Gson gson = new Gson();
		final String json = preferences.getString(PLAYLIST_KEY, null);
		final Type type = new TypeToken<List<Audio>>() {
		}.getType();
		// With no saved playlist, json is null and Gson returns null, so callers get null rather
		// than an empty list.
		return gson.fromJson(json, type);
	}

	public void storeAudioIndex(final int index) {

		preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(PLAYLIST_INDEX_KEY, index);
		editor.apply();
	}

	public int loadAudioIndex() {
		preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		// -1 means no index has been saved.
		return preferences.getInt(PLAYLIST_INDEX_KEY, -1);
	}

	public void clearCachedAudioPlaylist() {
		preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();
		// clear removes every key in this file, the index included, and commit writes at once
		// instead of in the background like apply in the store methods.
		editor.clear();
		editor.commit();
	}

}
