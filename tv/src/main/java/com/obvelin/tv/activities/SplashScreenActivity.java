/*
 * Plays a bundled raw video on the splash screen after the base splash setup. Once the video is
 * prepared, it sets playback volume from the ring stream's volume and hides an overlay 300 ms
 * later, so the overlay covers the view until playback is ready.
 */
package com.obvelin.tv.activities;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.obvelin.tv.R;

public class SplashScreenActivity extends BaseSplashScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final VideoView videoHolder = findViewById(R.id.video_splash);
        // An android.resource URI built from the package name and raw resource id addresses the
        // bundled video.
        videoHolder.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.starter));
        videoHolder.setOnPreparedListener(mediaPlayer -> {
            final AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            final float volume = audio.getStreamVolume(AudioManager.STREAM_RING);
            mediaPlayer.setVolume( volume,  volume);
            // Posted to the main looper because it changes a view.
            new Handler(Looper.getMainLooper()).postDelayed(() -> findViewById(R.id.orange_overlay).setVisibility(View.GONE), 300);

        });
        videoHolder.start();
    }
}
