/*
 * Feeds a RecyclerView from the public comments list, inflating one comment layout per row and
 * handing each Comment to its view holder. Every bind also plays an entry animation whose
 * direction depends on whether the list is moving forward or back.
 */
package com.obvelin.engage.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.Quavabex.R;
import com.obvelin.engage.adapters.viewholders.CommentViewHolder;
import com.obvelin.engage.models.Comment;
import com.obvelin.tv.MyApp;
import com.obvelin.tv.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentViewHolder> {
    public List<Comment> comments = new ArrayList<>();
    /**
     * Last bound position: binding 5 after 4 animates up_from_bottom, while binding 3 after 4, or
     * 4 again, animates bottom_from_top.
     */
    private int prev_position = 0;

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment, parent, false);
        return new CommentViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder viewHolder, int position) {
        viewHolder.setValues(comments.get(position));
        int animation;
        if (position > this.prev_position)
            animation = R.anim.up_from_bottom;
        else
            animation = R.anim.bottom_from_top;
        this.prev_position = position;
        viewHolder.itemView.startAnimation(AnimationUtils.loadAnimation(MyApp.getSharedContext(), animation));
    }

    @Override
    public int getItemCount() {
        return Utils.exists(comments) ? comments.size() : 0;
    }
}
