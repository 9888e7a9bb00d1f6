/*
 * Full engagement bar for a post: favorite toggle and count, a rating icon that slides a rating
 * card in and out, the comments dialog, sharing, and view, comment and rating counts. The base
 * constructor runs initializeViews, which binds every view and the share handler. initialize then
 * applies the base favorite state, hands the post to the comments fragment, shows the view count
 * and requests the post's stats. Only when those stats arrive does postEngagementListener fill the
 * counts and attach the favorite, rating and comment handlers, so the order is construct,
 * initialize, then wait for the reply.
 */
package com.obvelin.engage.widgets;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.appcompat.app.AppCompatActivity;

import com.Quavabex.R;
import com.obvelin.engage.api.EngageAPI;
import com.obvelin.engage.fragments.CommentsFragment;
import com.obvelin.engage.models.PostEngagement;
import com.obvelin.engage.models.UserFavorites;
import com.obvelin.tv.helpers.AnimationHelper;
import com.obvelin.tv.interfaces.PostListener;
import com.obvelin.tv.models.post.Post;
import com.obvelin.tv.utils.Utils;
import com.obvelin.tv.widgets.TextViewWithFont;
import com.obvelin.tv.widgets.sharing.ShareDialog;
import com.sackcentury.shinebuttonlib.ShineButton;

import okhttp3.RequestBody;

public class SocialBar extends BaseSocialWidget {

    protected TextViewWithFont commentsCount;
    protected View commentsIcon;
    // hides the base widget's progress bar field
    protected View progressBar;
    protected TextViewWithFont viewCount;
    protected TextViewWithFont ratingValue;
    protected android.widget.RatingBar ratingBar;
    protected ShineButton ratingIcon;
    protected View ratingCard;
    protected View icon_share;

    /**
     * True while the rating card is slid up; reset to false when stats arrive and after a rating
     * is accepted.
     */
    protected boolean ratingBarVisible = false;

    public SocialBar(Context context) {
        super(context);
    }

    public SocialBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SocialBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setupOnClickListeners() {
        super.setupOnClickListeners();
        // An empty listener makes the card clickable, so touches on it are consumed instead of
        // reaching views behind it.
        ratingCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        commentsIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs initialize to have run first, for the activity and the fragment's post
                // argument.
                commentsFragment.show(activity.getSupportFragmentManager().beginTransaction(), "");
            }
        });

        ratingIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only signed-in users can open the card; each tap slides it the other way and
                // flips the flag.
                if (onClickValidator()) {
                    if (ratingBarVisible) {
                        AnimationHelper.slideDownView(ratingCard);
                    } else {
                        AnimationHelper.slideUpView(ratingCard);
                    }
                    ratingBarVisible = !ratingBarVisible;
                }
            }
        });

        ratingBar.setOnRatingBarChangeListener(new android.widget.RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(android.widget.RatingBar ratingBar, float rating, boolean fromUser) {
                if (onClickValidator()) {
                    EngageAPI.PostData(EngageAPI.addRating((int) rating, post.guid, channelId, post.Title,
                            post.Shortlink.replace("http://", "")
                                    .replace("https://", ""),
                            SocialBar.this.post.getThumbnail().replace("http://", "")
                                    .replace("https://", "")),
                            RequestBody.create(null, new byte[0]),
                            mUser.getHead(), ratingPostListener);
                }
            }
        });
    }

    PostListener ratingPostListener = new PostListener() {
        @Override
        public void onDataReady(String result) {
            if (result.equals("True")) {
                // Tests the rating icon's visibility, not the card's, before sliding the card away
                // once the server accepts the rating.
                if (ratingIcon.getVisibility() != View.GONE) {
                    AnimationHelper.slideDownView(ratingCard);
                }
                ratingBarVisible = false;
                ratingBar.setEnabled(true);
                ratingIcon.setChecked(true);
            }
        }

        @Override
        public void setProgressVisibility(boolean visibility) {
            ratingBar.setEnabled(!visibility);
            progressBar.setVisibility(
                    visibility ? View.VISIBLE : View.GONE
            );
        }

        @Override
        public void onResultEmpty() {
            progressBar.setVisibility(View.GONE);
        }
    };
    /**
     * Created by a field initializer, so it exists only after the base constructor returns;
     * initialize and the comment handler both use it later.
     */
    CommentsFragment commentsFragment = new CommentsFragment();

    public void initializeCommentsFragment() {
        Bundle arguments = new Bundle();
        // The fragment receives the post serialized under the key "post"; this must happen before
        // the fragment is shown.
        arguments.putSerializable("post", post);

        commentsFragment.setArguments(arguments);
    }


    @Override
    protected void initializeViews() {
        inflateLayout(R.layout.social_bar);
        icon_share = mainLayout.findViewById(R.id.icon_share);
        icon_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareDialog sharePopup = new ShareDialog(post,context );
                sharePopup.show();
            }
        });
        ratingCard = mainLayout.findViewById(R.id.rating_card);
        ratingBar = mainLayout.findViewById(R.id.rating_bar);
        favoriteCount = mainLayout.findViewById(R.id.favorites_count);
        favoriteIcon = mainLayout.findViewById(R.id.favorite_button);
        commentsCount = mainLayout.findViewById(R.id.comments_count);
        commentsIcon = mainLayout.findViewById(R.id.icon_comment);
        ratingValue = mainLayout.findViewById(R.id.rating);
        ratingIcon = mainLayout.findViewById(R.id.icon_rating);
        viewCount = mainLayout.findViewById(R.id.view_count);
        ratingCard.setVisibility(View.INVISIBLE);
        // Assigns this class's field, not the base one, so the base favorite listener, which
        // checks its own still-null field, shows no progress for favorite requests.
        progressBar = mainLayout.findViewById(R.id.progress_bar);
    }

    @Override
    public void initialize(Post post, AppCompatActivity activity) {
        super.initialize(post, activity);
        initializeCommentsFragment();
        // A null post shows a view count of 1 and sends no stats request, so the handlers that the
        // stats reply attaches are never set.
        updateViewCount(post == null ? 1 : post.Views);
        if (post != null) EngageAPI.PostData(
                EngageAPI.getPostStats(post.guid, channelId),
                RequestBody.create(null, new byte[0]),
                mUser != null ? mUser.getHead() : null,
                postEngagementListener);
    }

    public void updateViewCount(int views) {
        viewCount.setText(Utils.withSuffixInt(views));
    }

    PostListener postEngagementListener = new PostListener() {
        @Override
        public void onDataReady(String result) {
            try {
                // Hides the card, then moves it down by twice its height, e.g. 120 pixels gives a
                // translationY of 240; a card not yet laid out has height 0 and does not move.
                ratingCard.setVisibility(View.GONE);
                ratingBarVisible = false;
                ratingCard.animate().translationY(ratingCard.getHeight() * 2).setInterpolator(new AccelerateInterpolator(2)).start();
                // A null Gson result becomes an empty engagement; a parse failure is caught below
                // with the same fallback.
                engagement = gson.fromJson(result, PostEngagement.class) == null ? new PostEngagement() : gson.fromJson(result, PostEngagement.class);
                if (engagement != null) {
                    ratingBar.setRating(engagement.UserRating);
                    setFavoriteCount(Utils.withSuffixInt(engagement.FavoriteCount));
                    commentsCount.setText(Utils.withSuffixInt(engagement.CommentCount));
                    ratingValue.setText(Utils.withSuffix(engagement.Rating));
                    if (engagement.IsFavorite) {
                        favoriteIcon.setChecked(true);
                        // the user's list, which a tap on the icon follows, takes it too (it may have been favourited elsewhere)
                        UserFavorites.getInstance().addToFavorites(post);
                    }
                    // A saved rating above 0 marks the rating icon: 3 checks it, while 0 leaves it
                    // as it was.
                    if (engagement.UserRating > 0) ratingIcon.setChecked(true);
                } else {
                    engagement = new PostEngagement();
                }
            } catch (Exception ex) {
                // An exception thrown after some views were already filled leaves those views as
                // set and only resets engagement to empty.
                engagement = new PostEngagement();
            }
            // Handlers are attached on every reply, replacing earlier ones, and progress is hidden
            // whether or not parsing worked.
            setupOnClickListeners();
            setProgressVisibility(false);
        }

        @Override
        public void setProgressVisibility(boolean visibility) {
            progressBar.setVisibility(visibility ?
                    View.VISIBLE : View.GONE);
        }

        @Override
        public void onResultEmpty() {
            setProgressVisibility(false);
        }
    };


}
