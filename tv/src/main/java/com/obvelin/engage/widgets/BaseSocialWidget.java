/*
 * Shared base for the post engagement widgets: it holds the post, the activity, the signed-in
 * user, the Engage channel id and the engagement counts, and implements the favorite toggle. Each
 * constructor stores the context, calls the overridable initializeViews so a subclass can inflate
 * its own layout and bind views, then reads the channel id from AppSettings. initialize must run
 * next to supply the post and activity, which the click handlers and dialogs use. A favorite tap
 * checks for a user, flips the local favorite list, posts the change through EngageAPI and adjusts
 * the shown count.
 */
package com.obvelin.engage.widgets;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.Quavabex.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.obvelin.engage.activities.LoginActivity;
import com.obvelin.engage.api.EngageAPI;
import com.obvelin.engage.models.PostEngagement;
import com.obvelin.engage.models.User;
import com.obvelin.engage.models.UserFavorites;
import com.obvelin.tv.interfaces.PostListener;
import com.obvelin.tv.models.post.Post;
import com.obvelin.tv.models.settings.AppSettings;
import com.obvelin.tv.utils.Utils;
import com.obvelin.tv.widgets.TextViewWithFont;
import com.sackcentury.shinebuttonlib.ShineButton;

import okhttp3.RequestBody;

public class BaseSocialWidget extends RelativeLayout {

    protected Context context;
    protected View mainLayout;
    protected View progressBar;
    protected Gson gson = new Gson();
    protected PostEngagement engagement = new PostEngagement();

    protected BottomSheetDialog dialog;

    public AppCompatActivity activity;

    /**
     * Null while nobody is signed in; favorite and rating posts call its getHead(), so they run
     * only after onClickValidator has filled it.
     */
    protected User mUser;

    public Post post;

    protected ShineButton favoriteIcon;

    protected String channelId;

    protected TextViewWithFont favoriteCount;

    public BaseSocialWidget(Context context) {
        super(context);
        this.context = context;
        // initializeViews runs inside the superclass constructor, before a subclass's own field
        // initializers, so a subclass field assigned there survives only if it declares no
        // initializer.
        initializeViews();
        // Called here for its side effect of setting channelId; the returned flag is discarded.
        hasChannelSetup();
    }

    public BaseSocialWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initializeViews();
        hasChannelSetup();
    }

    protected void setFavoriteCount(String count) {
        if (favoriteCount != null && Utils.exists(count)) {
            favoriteCount.setText(count);
        }
    }

    protected  void inflateLayout(int layout){
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root the layout's own layout_ attributes are not applied, and addView then
        // gives it RelativeLayout's default wrap-content params.
        mainLayout = inflater.inflate(layout, null);
        addView(mainLayout);
    }

    public BaseSocialWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initializeViews();
        hasChannelSetup();
    }

    //checks that an Engage channel id and API url are configured
    public boolean hasChannelSetup(){
        String api = null;
        // ChannelID must be positive: 42 yields channelId "42", while 0 or missing settings set
        // channelId to null and the method returns false.
        if( AppSettings.getInstance() != null && AppSettings.getInstance().EngageConfigs != null
                && AppSettings.getInstance().EngageConfigs.ChannelID > 0 ){
            channelId = AppSettings.getInstance().EngageConfigs.ChannelID + "";
            api = AppSettings.getInstance().EngageConfigs.APIURL;
        }else{
            channelId = null;
        }
        return ( Utils.exists(channelId) && Utils.exists(api) );
    }
    protected void initializeViews(){
        inflateLayout(R.layout.social_bar);
    }

    protected void setFavorite(boolean favorite) {
        try {
            // The server call and count change below happen only when the local list reports a
            // change, so adding an already favorited post sends nothing.
            boolean favoriteUpdated = false;
            if( favorite ) {
                favoriteUpdated = UserFavorites.getInstance().addToFavorites(this.post);
            }else{
                favoriteUpdated = UserFavorites.getInstance().removeFavorite(this.post);
            }
            favoriteIcon.setChecked(favorite);
            if (favoriteUpdated) {
                EngageAPI.PostData(!favorite ?
                        EngageAPI.removeFavorite(this.post.guid, channelId)
                        : EngageAPI.addFavorite(
                        this.post.guid, channelId, this.post.Title,
                        this.post.Shortlink.replace("http://" , "").replace("https://","" ),
                        this.post.getThumbnail().replace("http://" , "").replace("https://","" )
                ),
                        RequestBody.create(null, new byte[0]),
                        mUser.getHead(),
                        favoritePostListener);

                // Adjusted locally: a count of 10 becomes 11 on add or 9 on remove, then is
                // redisplayed through Utils.withSuffixInt.
                engagement.FavoriteCount += favorite ? 1 : -1;
                this.setFavoriteCount(Utils.withSuffixInt(engagement.FavoriteCount));
            }
            engagement.IsFavorite = favorite;
        }catch (Exception ex){
            ex.printStackTrace();
            Utils.ShowSheetDialog(activity,
                    R.string.server_error,
                    R.string.fa_server , false,
                    null, 0,0);
            favoriteIcon.setEnabled(true);
        }
    }

    /**
     * Disables the icon while a favorite request is in progress and re-enables it only on the
     * exact reply "True"; progressBar is touched only when a subclass bound it.
     */
    PostListener favoritePostListener = new PostListener() {
        @Override
        public void onDataReady(String result) {
            if ( result.equals("True")) {
                favoriteIcon.setEnabled(true);
            }
        }

        @Override
        public void setProgressVisibility(boolean visibility) {
            favoriteIcon.setEnabled( !visibility );

            if( progressBar != null ){
                progressBar.setVisibility(
                        visibility ? View.VISIBLE : View.GONE
                );
            }
        }

        @Override
        public void onResultEmpty() {
            if( progressBar != null ){
                progressBar.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Loads the current user only when none is cached, so someone who signs in after initialize is
     * picked up on the next tap; returns null when nobody is signed in.
     */
    protected User initializeUser(){
        if( mUser == null ) {
            mUser = User.getCurrentUser();
        }
        return mUser;
    }

    protected void setupOnClickListeners(){
        favoriteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if( onClickValidator() ) {
                    // The new state is the opposite of the post's current membership in the local
                    // list; with no list instance the computed state is false.
                    boolean favorite = UserFavorites.getInstance() == null ? false
                            : !UserFavorites.getInstance().isFavorite(post);
                    BaseSocialWidget.this.setFavorite(favorite);
                }else{
                    favoriteIcon.setChecked(false);
                }
            }
        });
    }

    /**
     * Returns true when a user is available; otherwise shows a sheet whose login button opens
     * LoginActivity, keeps that sheet in dialog and returns false.
     */
    protected boolean onClickValidator(){
        boolean loggedIn = true;
        if (initializeUser() == null) {
            loggedIn = false;
            dialog = Utils.ShowSheetDialog(activity, R.string.user_not_logged_in, R.string.fa_user_circle
                    , true, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            context.startActivity(new Intent(context, LoginActivity.class));
                        }
                    }
                    , R.string.login, R.string.fa_sign_in);
        }
        return loggedIn;
    }

    public void initialize(Post post, AppCompatActivity activity) {
        this.post = post;
        this.activity = activity;
        // Always re-reads the current user, then checks the icon only when a user and a local
        // favorite list both exist and the list holds this post.
        mUser = User.getCurrentUser();
        favoriteIcon.setChecked( mUser == null ? false :
                UserFavorites.getInstance() == null ? false :
                        UserFavorites.getInstance().isFavorite(post) );
    }
}
