/*
 * Offers a play/pause button for a live audio stream whose URL is stored under the CacheHelper key
 * "audio_stream". onCreateView wires the button and observes the shared AudioServiceViewModel's
 * playing and processing flags to swap the icon and show a spinner. It then builds a live Media in
 * loadMedia and hides the button when no URL is stored. A tap is ignored while processing, stops
 * playback while playing, and otherwise starts the built media.
 */
package com.obvelin.tv.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.obvelin.o.services.audio.AudioServiceViewModel;
import com.obvelin.tv.MyApp;
import com.obvelin.tv.R;
import com.obvelin.tv.anlytics.ButtonDestinationType;
import com.obvelin.tv.anlytics.ButtonName;
import com.obvelin.tv.anlytics.ButtonSection;
import com.obvelin.tv.anlytics.ButtonSubSection;
import com.obvelin.tv.anlytics.Classification;
import com.obvelin.tv.anlytics.FirebaseHelper;
import com.obvelin.tv.helpers.CacheHelper;
import com.obvelin.tv.models.post.Media;
import com.obvelin.tv.utils.Utils;

public class LiveAudioButtonFragment extends Fragment {

    View mainLayout;

    Media media;

    ImageView play;

    View progress;

    AudioServiceViewModel viewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainLayout = inflater.inflate(R.layout.audio_live_button, container, false);
        play = mainLayout.findViewById(R.id.play);
        progress = mainLayout.findViewById(R.id.progress);

        play.setOnClickListener(view -> {
            startStreaming();
        });

        // Scoped to MyApp.ACTIVITY, so the playing and processing flags come from the view model
        // instance held by that activity.
        viewModel = new ViewModelProvider(MyApp.ACTIVITY).get(AudioServiceViewModel.class);
        viewModel.isPlaying().observe(requireActivity(), playing -> {
            play.setImageResource(playing ? R.drawable.ic_live_audio_pause : R.drawable.ic_live_audio_start);
        });

        viewModel.isProcessing().observe(requireActivity(), processing -> {
            progress.setVisibility(processing ? View.VISIBLE : View.GONE);
        });

        // Must run after the layout is inflated because it may hide mainLayout.
        loadMedia();
        return mainLayout;
    }

    /**
     * Builds a new Media on each call, so a stream URL stored later takes effect only when this
     * runs again.
     */
    public void loadMedia() {
        media = new Media();
        media.Title = getResources().getString(R.string.live_audio);
        media.Caption = getResources().getString(R.string.app_name);
        media.mediaUrl = CacheHelper.getString("audio_stream");
        media.type = "audio";
        media.isLive = true;
        // Without a stored URL the whole button is hidden, so startStreaming cannot be triggered
        // from it.
        if (!Utils.exists(media.mediaUrl)) {
            mainLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void startStreaming() {
        // Expects isProcessing to already hold a value, because getValue() is unboxed to boolean
        // here, and the same holds for isPlaying below.
        if (viewModel.isProcessing().getValue()) {
            return;
        }

        FirebaseHelper firebaseHelper = new FirebaseHelper(MyApp.ACTIVITY);
        firebaseHelper.trackButtonClick(ButtonName.live_audio.name(), MyApp.ACTIVITY.getTitle().toString(), Classification.main_page, ButtonSection.header, ButtonSubSection.audio_button, ButtonDestinationType.action, -1);

        // Toggles playback: a tap while playing stops it, and otherwise the live media built in
        // loadMedia starts.
        if (viewModel.isPlaying().getValue()) {
            viewModel.stopPlaying(requireContext());
        } else {
            viewModel.startAudioFile(media, requireContext());
        }
    }
}
