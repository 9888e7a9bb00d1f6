/*
 * Binds a list of posts to SubPostViewHolder rows inflated from one layout chosen by the caller;
 * the holder loads each post's values.
 */
package com.obvelin.tv.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvelin.tv.adapters.viewholders.SubPostViewHolder;
import com.obvelin.tv.models.post.Post;

import java.util.List;

public class SubPostAdapter extends RecyclerView.Adapter<SubPostViewHolder> {
    List<Post> dataset;
    /**
     * Static, so it holds the last position bound by any SubPostAdapter.
     */
    static int prev_position = 0;
    int mLayout;
    boolean addAnimation;

    public SubPostAdapter(List<Post> dataset, int layout, Activity activity, boolean addAnimation) {
        this.dataset = dataset;
        this.mLayout = layout;
        this.addAnimation = addAnimation;
    }

    @NonNull
    @Override
    public SubPostViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(mLayout, parent, false);
        return new SubPostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SubPostViewHolder holder, int position) {
        // Reads the holder's adapter position rather than the position argument.
        holder.loadValues(dataset.get(holder.getAdapterPosition()));
        prev_position = holder.getAdapterPosition();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull SubPostViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Cancels a running animation when a row leaves the window, so a reused view starts still.
        holder.itemView.clearAnimation();
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return dataset == null ? 0 : dataset.size();
    }
}
