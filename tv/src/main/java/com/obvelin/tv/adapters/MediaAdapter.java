/*
 * Shows a list of Media as image thumbnails, building each ImageView in code without a layout file
 * and loading it through Glide from the url that MediaHelper.generateImageURL builds with quality
 * 90 and width 300.
 */
package com.obvelin.tv.adapters;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obvelin.tv.helpers.MediaHelper;
import com.obvelin.tv.models.post.Media;

import java.util.List;

/** A gallery's pictures, one square thumbnail each. */
public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Media> dataset;

    public MediaAdapter(List<Media> dataset) {
        this.dataset = dataset;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        // Each row fills the parent's width and is a quarter of the screen width tall, for example
        // 480 pixels on a 1920-pixel-wide screen, with the picture cropped to fill it.
        int size = parent.getResources().getDisplayMetrics().widthPixels / 4;
        image.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // generateImageURL gives "" for a media with neither a thumbnail nor a url.
        Glide.with(holder.itemView.getContext())
                .load(MediaHelper.generateImageURL(dataset.get(position), 90, 300))
                .into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return dataset == null ? 0 : dataset.size();
    }
}
