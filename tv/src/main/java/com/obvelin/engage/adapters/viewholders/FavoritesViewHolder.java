/*
 * Binds one favorite post to an item_list row: the title and cover image are shown, the play and
 * content views are hidden, and tapping the row opens the post's details with the given context.
 */
package com.obvelin.engage.adapters.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.Quavabex.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvelin.engage.models.EngagePost;
import com.obvelin.tv.widgets.TextViewWithFont;

public class FavoritesViewHolder extends RecyclerView.ViewHolder {
    TextViewWithFont title;
    TextViewWithFont content;
    View mainLayout;
    ImageView image;
    /**
     * Kept so the click listener opens the post most recently bound to this recycled row.
     */
    EngagePost Post;
    View playNow;

    public FavoritesViewHolder(View view) {
        super(view);
        this.title = view.findViewById(R.id.title);
        this.content = view.findViewById(R.id.content);
        this.mainLayout = view.findViewById(R.id.main_layout);
        this.image = view.findViewById(R.id.image);
        this.playNow = view.findViewById(R.id.play_now);
    }

    public void setValues(EngagePost post, Context context) {
        this.Post = post;
        this.mainLayout.setOnClickListener(view -> Post.startPostDetails(context));
        // Each child view is optional, so a layout lacking one simply skips that step.
        if (this.playNow != null)
            this.playNow.setVisibility(View.GONE);
        if (this.title != null)
            this.title.setText(post.PostTitle);
        if (this.image != null)
            Glide.with(this.mainLayout.getContext()).load("http://" + post.PostImage).diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
        if (this.content != null)
            this.content.setVisibility(View.GONE);
    }
}
