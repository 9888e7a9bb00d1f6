/*
 * Shows one playlist entry's title and thumbnail, loading the image through Glide with full disk
 * caching, and toggles a now-playing marker.
 */
package com.obvelin.tv.adapters.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvelin.tv.R;
import com.obvelin.tv.models.post.YouTubeItem;

public class YouTubePlaylistViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public ImageView image;
    public View view;
    /**
     * Not looked up in the constructor, so it stays null, and setIsPlaying does nothing, until a
     * caller assigns it.
     */
    public TextView isPlayingIcon;

    public YouTubePlaylistViewHolder(View itemView) {
        super(itemView);
        view = itemView;
        title = itemView.findViewById(R.id.title);
        image = itemView.findViewById(R.id.image);
    }

    public void setIsPlaying(boolean playing) {
        if (isPlayingIcon != null)
           isPlayingIcon.setVisibility(playing ? View.VISIBLE : View.GONE);
    }

    /**
     * Both views are null-checked so layouts without a title or image still bind.
     */
    public void setValues(YouTubeItem item) {
        if (title != null)
            title.setText(item.title);
        if (image != null) {
            Glide.with(image.getContext())
                    .load(item.imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(image);
        }
    }
}
