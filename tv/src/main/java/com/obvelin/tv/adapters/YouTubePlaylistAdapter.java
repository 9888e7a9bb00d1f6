/*
 * Shows a YouTube playlist in which at most one row, the one whose index equals the static
 * CURRENT_PLAYLIST_ITEM, uses the playing layout and every other row the plain one. A tap on a
 * row's view, title or image calls playItem. playItem logs the click, stores the new index and
 * broadcasts it with the com.obvelin.PLAY_ITEM action, then rebinds all rows so the playing layout
 * moves.
 */
package com.obvelin.tv.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obvelin.tv.R;
import com.obvelin.tv.adapters.viewholders.YouTubePlaylistViewHolder;
import com.obvelin.tv.anlytics.ButtonDestinationType;
import com.obvelin.tv.anlytics.ButtonSection;
import com.obvelin.tv.anlytics.ButtonSubSection;
import com.obvelin.tv.anlytics.Classification;
import com.obvelin.tv.anlytics.FirebaseHelper;
import com.obvelin.tv.models.post.YouTubeItem;
import com.obvelin.tv.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlaylistAdapter extends RecyclerView.Adapter<YouTubePlaylistViewHolder> {

    /**
     * Static, so every adapter instance shares it and a new adapter starts from the last played
     * index.
     */
    public static int CURRENT_PLAYLIST_ITEM = 0;
    public boolean animationEnabled = true;
    FirebaseHelper firebaseHelper;
    private List<YouTubeItem> DATASET = new ArrayList<>();
    private Activity activity;

    public YouTubePlaylistAdapter(List<YouTubeItem> DATASET, Activity activity) {
        if (Utils.exists(DATASET)) {
            this.DATASET = DATASET;
            // Keeps the stored index only if it still fits the list: with 3 items an index of 5
            // becomes 0, with 10 items it stays 5.
            CURRENT_PLAYLIST_ITEM = DATASET.size() <= CURRENT_PLAYLIST_ITEM ? 0 : CURRENT_PLAYLIST_ITEM;
        }
        this.activity = activity;
        firebaseHelper = new FirebaseHelper(activity);
    }

    /**
     * The view type is the layout resource id itself, which onCreateViewHolder inflates directly,
     * so playing and plain rows are recycled in separate pools.
     */
    @Override
    public int getItemViewType(int position) {

        if (position == CURRENT_PLAYLIST_ITEM) {
            return R.layout.playlist_item_playing;
        } else {
            return R.layout.playlist_item;
        }

    }

    public void playItem(int index, Activity activity) {

        // Rejects the -1 that getAdapterPosition returns for an unbound row, any index past the
        // end, and a tap on the row already playing, so a repeat tap is neither logged nor
        // broadcast.
        if (index < 0 || index >= DATASET.size() || index == CURRENT_PLAYLIST_ITEM)
            return;

        firebaseHelper.trackButtonClick(
                DATASET.get(index).title, activity.getTitle().toString(),
                Classification.youtube, ButtonSection.playlist, ButtonSubSection.media,
                ButtonDestinationType.video, index);

        CURRENT_PLAYLIST_ITEM = index;

        // start broadcast action
        Intent intent = new Intent("com.obvelin.PLAY_ITEM");
        intent.putExtra("index", CURRENT_PLAYLIST_ITEM);
        activity.sendBroadcast(intent);

        // Both the old and the new playing row change view type, so all rows are rebound.
        notifyDataSetChanged();

    }

    @Override
    public YouTubePlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);

        return new YouTubePlaylistViewHolder(v);
    }

    @Override
    public void onBindViewHolder(YouTubePlaylistViewHolder holder, int position) {

        // Position comes from the holder, and the click lambdas read it again when clicked, so a
        // tap plays the row's current index even if the row has moved since binding.
        holder.setValues(DATASET.get(holder.getAdapterPosition()));
        holder.setIsPlaying(CURRENT_PLAYLIST_ITEM == holder.getAdapterPosition());
        holder.view.setOnClickListener(view -> {
            playItem(holder.getAdapterPosition(), activity);
        });

        holder.title.setOnClickListener(view -> playItem(holder.getAdapterPosition(), activity));
        holder.image.setOnClickListener(view -> playItem(holder.getAdapterPosition(), activity));
    }

    /**
     * animationEnabled reads false during this refresh and turns true again on the main thread 300
     * ms later.
     */
    public void updateData() {
        animationEnabled = false;
        notifyDataSetChanged();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            animationEnabled = true;
        }, 300);
    }

    @Override
    public int getItemCount() {
        return Utils.exists(DATASET) ? DATASET.size() : 0;
    }
}
