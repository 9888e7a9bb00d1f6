/*
 * Looks up the views of one comment row and fills them from a Comment: the author's name, the
 * comment text and the author's photo loaded through Glide.
 */
package com.obvelin.engage.adapters.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Quavabex.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvelin.engage.models.Comment;

public class CommentViewHolder extends RecyclerView.ViewHolder {
    View mainLayout;
    TextView name;
    TextView date;
    TextView comment;
    ImageView image;

    public CommentViewHolder(View view) {
        super(view);
        this.mainLayout = view.findViewById(R.id.main_layout);
        this.name = view.findViewById(R.id.name);
        this.date = view.findViewById(R.id.date);
        this.comment = view.findViewById(R.id.comment);
        this.image = view.findViewById(R.id.image);
    }

    public void setValues(Comment comment) {
        this.name.setText(comment.Fullname);
        this.comment.setText(comment.Content);
        // Glide keeps both the source and the transformed image on disk for this photo.
        Glide.with(this.mainLayout.getContext()).load(comment.UserPhotoURL).diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
        // Consuming every touch on the row stops it reacting to touch events or passing them on.
        this.mainLayout.setOnTouchListener((view, motionEvent) -> true);
    }
}
