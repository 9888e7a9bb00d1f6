/*
 * Star rating widget for a post. initialize stores the post and activity, then requests the post's
 * stats from EngageAPI. The stats listener restores the user's saved rating and only afterwards
 * attaches the click and rating listeners, so a rating changed before that reply is not sent. A
 * rating change from a signed-in user is posted back, and the bar stays disabled while that
 * request runs.
 */
package com.obvelin.engage.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.Quavabex.R;
import com.obvelin.engage.api.EngageAPI;
import com.obvelin.engage.models.PostEngagement;
import com.obvelin.engage.models.User;
import com.obvelin.tv.interfaces.PostListener;
import com.obvelin.tv.models.post.Post;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;

import okhttp3.RequestBody;

public class RatingBar extends BaseSocialWidget {
    protected ScaleRatingBar ratingBar;
    public RatingBar(Context context) {
        super(context);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setupOnClickListeners() {
        super.setupOnClickListeners();
        // The float rating is truncated to an int before sending, so 3.5 goes out as 3.
        ratingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float ratingCount) {
                if( onClickValidator() ) {
                    // mUser is non-null here because onClickValidator has just loaded it through
                    // initializeUser.
                    EngageAPI.PostData(EngageAPI.addRating(
                            (int)ratingCount, post.guid, channelId, post.Title,
                            post.Shortlink.replace("http://" , "")
                                    .replace("https://","" ),
                            RatingBar.this.post.getThumbnail().replace("http://" , "")
                                    .replace("https://","" )),
                            RequestBody.create(null, new byte[0]),
                            mUser.getHead(), ratingPostListener);
                }
            }
        });
    }

    @Override
    protected void initializeViews() {
        inflateLayout(R.layout.rating_bar);
        ratingBar = mainLayout.findViewById(R.id.rating_bar);
        progressBar = mainLayout.findViewById(R.id.progress_bar);
    }

    /**
     * Replaces the base version without calling it, so no favorite state is applied; the stats
     * request goes out even with no user, passing null where getHead() would go.
     */
    @Override
    public void initialize(Post post, AppCompatActivity activity) {
        this.post = post;
        this.activity = activity;
        mUser = User.getCurrentUser();
        EngageAPI.PostData(
                EngageAPI.getPostStats(post.guid, channelId),
                RequestBody.create(null, new byte[0]),
                mUser != null ? mUser.getHead() : null,
                postEngagementListener);
    }


    PostListener postEngagementListener= new PostListener() {
        @Override
        public void onDataReady(String result) {
            try {
                // A reply that Gson reads as null falls back to an empty engagement; a malformed
                // one throws and reaches the catch, which uses the same fallback.
                engagement = gson.fromJson(result, PostEngagement.class) == null ? new PostEngagement() : gson.fromJson(result, PostEngagement.class);
                if( engagement != null ){
                    // On the first reply the rating listener is not yet attached, so restoring the
                    // saved rating does not post it back.
                    ratingBar.setRating(engagement.UserRating);
                }else{
                    engagement = new PostEngagement();
                }
            }catch (Exception ex){
                engagement = new PostEngagement();
            }
            // Runs whether parsing worked or not, so listeners are attached and the progress bar
            // hidden in both cases.
            setupOnClickListeners();
            setProgressVisibility(false);
        }

        @Override
        public void setProgressVisibility(boolean visibility) {
            progressBar.setVisibility( visibility ?
                    View.VISIBLE : View.GONE );
        }

        @Override
        public void onResultEmpty() {
            setProgressVisibility(false);
        }
    };

    /**
     * Keeps the bar disabled while a rating request runs and re-enables it only on the exact reply
     * "True".
     */
    PostListener ratingPostListener = new PostListener() {
        @Override
        public void onDataReady(String result) {
            if ( result.equals("True") ) {
                ratingBar.setEnabled(true);
            }
        }

        @Override
        public void setProgressVisibility(boolean visibility) {
            ratingBar.setEnabled( ! visibility);
            progressBar.setVisibility(
                    visibility ? View.VISIBLE : View.GONE
            );
        }

        @Override
        public void onResultEmpty() {
            progressBar.setVisibility( View.GONE);
        }
    };

}
