/*
 * Binds one search result row: the main term is cleared, the title is set and an image URL is
 * loaded through Glide. A tap on the main layout opens PostDetailsActivity for the result's post,
 * but only when the item is marked isPostDetails.
 */
package com.obvelin.tv.adapters.viewholders;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvelin.tv.MyApp;
import com.obvelin.tv.R;
import com.obvelin.tv.activities.PostDetailsActivity;
import com.obvelin.tv.anlytics.Referral;
import com.obvelin.tv.models.search.SearchItem;
import com.obvelin.tv.utils.Utils;

public class SearchResultViewHolder extends RecyclerView.ViewHolder {

    private TextView title;
    private TextView mainTerm;
    private ImageView image;
    private View main;

    public SearchResultViewHolder(View v) {
        super(v);

        title = v.findViewById(R.id.title);
        mainTerm = v.findViewById(R.id.main_term);
        image = v.findViewById(R.id.image);
        main = v.findViewById(R.id.main_layout);
    }

    public void setValue(SearchItem searchResultItem) {

        if (mainTerm != null) {

            // Blanked on each bind so a recycled row shows no term.
            mainTerm.setText("");
        }

        if (title != null)
            title.setText(searchResultItem.Title);

        main.setOnClickListener(view -> {

            // Rows not flagged as post details still receive a listener, but it does nothing.
            if (searchResultItem.isPostDetails) {

                // Passes the post id, its title or "" when there is none, search as the nav path
                // and referral, and false for isnotification. The action is the current time in
                // milliseconds, so each launch carries a different action string.
                Intent detailsIntent = new Intent(MyApp.ACTIVITY, PostDetailsActivity.class)
                        .putExtra("isnotification", false)
                        .putExtra("nav_path", "search")
                        .putExtra("referral", Referral.search.name())
                        .putExtra("post_title", Utils.exists(searchResultItem.Title) ? searchResultItem.Title : "")
                        .putExtra("postid", searchResultItem.PostId)
                        .setAction(Long.toString(System.currentTimeMillis()));

                MyApp.ACTIVITY.startActivity(detailsIntent);
            }
        });

        // The image loads only when the view exists and the result has an image URL.
        if (this.image != null && Utils.exists(searchResultItem.ImageUrl)) {
            Glide.with(image.getContext())
                    .load(searchResultItem.ImageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(image);
        }
    }
}
