/*
 * Shows a compact player strip for whatever audio the activity-scoped AudioServiceViewModel holds.
 * onCreateView inflates the layout and subscribes to the view model's current media, playing flag,
 * progress and duration to fill the title, thumbnail and progress bar. The whole strip is visible
 * only while the playing flag is true. The close button stops playback through the same view model
 * and logs the click through FirebaseHelper.
 */
package com.obvelin.tv.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvelin.o.services.audio.AudioServiceViewModel;
import com.obvelin.tv.MyApp;
import com.obvelin.tv.R;
import com.obvelin.tv.anlytics.ButtonDestinationType;
import com.obvelin.tv.anlytics.ButtonName;
import com.obvelin.tv.anlytics.ButtonSection;
import com.obvelin.tv.anlytics.ButtonSubSection;
import com.obvelin.tv.anlytics.Classification;
import com.obvelin.tv.anlytics.FirebaseHelper;
import com.obvelin.tv.utils.Utils;

public class AudioButtonFragment extends Fragment {

    View mainLayout;

    View terminateButton, titleWrapper;

    ProgressBar progressBar;

    TextView title;

    ImageView image;

    AudioServiceViewModel viewModel;

    FirebaseHelper firebaseHelper;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        firebaseHelper = new FirebaseHelper(requireActivity());

        mainLayout = inflater.inflate(R.layout.fragment_audio_button, container, false);

        terminateButton = mainLayout.findViewById(R.id.terminate_button);
        titleWrapper = mainLayout.findViewById(R.id.title_wrapper);

        progressBar = mainLayout.findViewById(R.id.play_progress);
        // Starts as a determinate bar; the media observer switches it to indeterminate for live
        // media, which has no fixed length.
        progressBar.setIndeterminate(false);

        title = mainLayout.findViewById(R.id.title);
        image = mainLayout.findViewById(R.id.image);
        viewModel = new ViewModelProvider(requireActivity()).get(AudioServiceViewModel.class);
        // Tied to the view lifecycle, so this observer is removed when the view is destroyed,
        // unlike the activity-bound observers below.
        viewModel.getCurrentMedia().observe(getViewLifecycleOwner(), media -> {

            if (media != null) {
                title.setText(media.Title);
                // The previous thumbnail stays in place when the new media has none.
                if (Utils.exists(media.thumbnail)) {
                    Glide.with(this)
                            .load(media.thumbnail)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(image);
                }
                progressBar.setIndeterminate(media.isLive);
                if (media.isLive) {
                    // Live media always shows the no_image drawable instead of a thumbnail.
                    image.setImageDrawable(requireActivity().getResources().getDrawable(R.drawable.no_image));
                }
            }
        });
        // These three observers use the activity as lifecycle owner, so they stay registered for
        // as long as the activity lives, not just the fragment view.
        viewModel.isPlaying().observe(requireActivity(), playing -> {
            // GONE rather than INVISIBLE, so the strip takes no space while nothing plays.
            mainLayout.setVisibility(playing ? View.VISIBLE : View.GONE);
        });

        viewModel.getProgress().observe(requireActivity(), progress -> {
            progressBar.setProgress(progress);
        });

        viewModel.getDuration().observe(requireActivity(), duration -> {
            // Duration sets the bar's max and progress its position, so a progress of 30 with a
            // duration of 120 fills a quarter of the bar.
            progressBar.setMax(duration);
        });


        terminateButton.setOnClickListener(view -> {
            viewModel.stopPlaying(requireActivity());
            // The -1 is passed as the last tracking argument because this button has no list
            // position.
            firebaseHelper.trackButtonClick(ButtonName.close_audio_bubble.name(), MyApp.ACTIVITY.getTitle().toString(), Classification.main_page, ButtonSection.footer, ButtonSubSection.audio_bubble, ButtonDestinationType.action, -1);
        });

        return mainLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
