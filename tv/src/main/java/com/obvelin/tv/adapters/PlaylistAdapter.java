/*
 * Lists a playlist's posts and plays one by index, keeping the playing index in the static
 * CURRENT_PLAYLIST_ITEM, which every instance shares and which outlives a rebuilt adapter. DATASET
 * holds each post's main media in the same order as posts, so an index names the same item in
 * both. Rows show the post's title and cropped cover, and the playing row uses its own layout.
 * playItem sends the chosen media as a broadcast for the player to receive, and a tap plays the
 * tapped row and then redraws every row.
 */
package com.obvelin.tv.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obvelin.tv.R;
import com.obvelin.tv.models.post.Media;
import com.obvelin.tv.models.post.Post;
import com.obvelin.tv.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/** The player's playlist: the main media of each post; a tap or the end of an item plays another. */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ViewHolder> {

    public static int CURRENT_PLAYLIST_ITEM = 0;
    public List<Media> DATASET = new ArrayList<>();
    private final List<Post> posts;
    private final Activity activity;

    public PlaylistAdapter(List<Post> posts, Activity activity) {
        this.posts = posts;
        this.activity = activity;
        // DATASET is filled once, one entry per post, so it only matches the posts list as it was
        // at construction.
        for (Post post : posts) DATASET.add(post.getMainMedia());
        // A stored index past the end of this playlist falls back to the first item; for example
        // index 7 with 5 posts becomes 0.
        if (CURRENT_PLAYLIST_ITEM >= DATASET.size()) CURRENT_PLAYLIST_ITEM = 0;
    }

    /** Plays the item at index: the player gets its media through the com.obvelin.PLAY_ITEM broadcast. */
    public void playItem(int index, Activity activity) {
        // An index outside the list plays nothing and only clamps the current index into
        // 0..size-1: with 5 items a current index of 9 becomes 4, and an empty list gives max(0,
        // -1) = 0.
        if (index < 0 || index >= DATASET.size()) {
            CURRENT_PLAYLIST_ITEM = Math.max(0, Math.min(CURRENT_PLAYLIST_ITEM, DATASET.size() - 1));
            return;
        }
        CURRENT_PLAYLIST_ITEM = index;
        activity.sendBroadcast(new Intent("com.obvelin.PLAY_ITEM")
                .putExtra("media", DATASET.get(index)));
    }

    @Override
    public int getItemViewType(int position) {
        // The layout resource id doubles as the view type, so onCreateViewHolder inflates viewType
        // directly.
        return position == CURRENT_PLAYLIST_ITEM ? R.layout.playlist_item_playing : R.layout.playlist_item;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Post post = posts.get(position);
        holder.title.setText(post.Title);
        String image = post.getCoverImageCrop();
        if (Utils.exists(image)) Glide.with(holder.image.getContext()).load(image).into(holder.image);
        holder.itemView.setOnClickListener(view -> {
            // getAdapterPosition is read at tap time; for a detached row it is
            // RecyclerView.NO_POSITION (-1), which playItem rejects as out of range.
            playItem(holder.getAdapterPosition(), activity);
            // Redrawing every row lets the old and the new playing rows swap layouts.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from DATASET, which holds one entry per post.
        return DATASET.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.image);
        }
    }
}
