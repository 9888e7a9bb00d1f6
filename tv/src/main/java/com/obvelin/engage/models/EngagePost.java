/*
 * Serializable snapshot of a post, used for favorites and for opening the post's details screen.
 */
package com.obvelin.engage.models;

import android.content.Context;
import android.content.Intent;

import com.obvelin.tv.activities.PostDetailsActivity;
import com.obvelin.tv.models.post.Post;

import java.io.Serializable;

public class EngagePost implements Serializable {
    public String PostTitle;
    public String ChannelPostId;
    public String PostUrl;
    public String PostImage;

    public String RatersCount;
    public String CommentCount;
    public String Rating;
    public String FavoriteCount;
    public   EngagePost(){

    }
    public EngagePost(Post post) {
        // A null post leaves every field null; ChannelPostId takes the post's guid, which
        // favorites use as the post's identity.
        if (post!=null) {
            PostTitle = post.Title;
            ChannelPostId = post.guid;
            PostUrl = post.getSharableLink();
                PostImage = post.getCoverImageCrop();



        }
    }

    /**
     * Opens the details screen flagged as coming from a notification, passing the title and the
     * guid as postid.
     */
    public void startPostDetails(Context context) {
        Intent intent = new Intent(context, PostDetailsActivity.class);
        intent.putExtra("isnotification", true);
        intent.putExtra("post_title", PostTitle);
        intent.putExtra("postid", ChannelPostId);
        context.startActivity(intent);
    }
}
