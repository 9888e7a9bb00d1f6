package com.obvelin.tv.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvelin.engage.activities.LoginActivity;
import com.obvelin.engage.fragments.AddParticipationFragment;
import com.obvelin.engage.models.User;
import com.obvelin.engage.widgets.SocialBar;
import com.obvelin.tv.R;
import com.obvelin.tv.models.widget.Page;

/**
 * The post details screen that Post, the splash, push and search start: the concrete
 * BaseDetailsActivity. Once the details have loaded, the social bar gets the post (or hides
 * when no engage channel is set up), and a "participation" block shows the button that opens
 * the participation form.
 */
public class PostDetailsActivity extends BaseDetailsActivity {

    @Override
    public void onDataReady(Page page) {
        super.onDataReady(page);
        if (post == null) return;
        SocialBar bar = findViewById(R.id.social_bar);
        if (bar.hasChannelSetup()) bar.initialize(post, this);
        else bar.setVisibility(View.GONE);
        View participate = findViewById(R.id.participate_button);
        participate.setVisibility(hasParticipation ? View.VISIBLE : View.GONE);
        participate.setOnClickListener(v -> {
            if (User.getCurrentUser() == null) {
                startActivity(new Intent(this, LoginActivity.class));
                return;
            }
            fragment = new AddParticipationFragment();
            Bundle arguments = new Bundle();
            arguments.putString("postid", postId);
            arguments.putString("publicid", post.PublicId);
            fragment.setArguments(arguments);
            fragment.show(getSupportFragmentManager(), "participation");
        });
    }
}
