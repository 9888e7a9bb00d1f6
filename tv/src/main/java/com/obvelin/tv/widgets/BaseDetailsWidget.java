/*
 * A RelativeLayout subclass that only declares the shared state of a post details screen: views,
 * the post and its media, participation data, share and referral strings, and flags for tracking
 * and ads. The three constructors just forward to the framework ones, so the view can be built
 * from code or inflated from XML with or without a style. Protected fields are meant for
 * subclasses to fill and read, while the private ones are not reachable from a subclass at all.
 * The fields have no behaviour here; they only take the initial values written beside them.
 */
package com.obvelin.tv.widgets;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.obvelin.engage.fragments.AddParticipationFragment;
import com.obvelin.tv.R;
import com.obvelin.tv.adapters.MetaAdapter;
import com.obvelin.tv.models.post.Media;
import com.obvelin.tv.models.post.Post;
import com.obvelin.tv.models.widget.Page;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BaseDetailsWidget extends RelativeLayout {

    protected AppBarLayout appBarLayout;
    protected View buttonsLayout;
    private View dateWrapper;
    protected TextView description;
    protected AddParticipationFragment fragment;
    protected View headerImage;
    protected ImageView image;
    protected boolean isNotification;
    protected Media mainMedia;
    protected TextView mainTermTextView;
    protected MetaAdapter metaAdapter;
    protected LinearLayoutManager metaLayoutManager;
    protected RecyclerView metaRecyclerView;
    private String navPath;
    protected NestedScrollView nestedScrollView;
    protected Dialog noticeDialog;
    private Page page;
    protected View participateButton;
    protected Date participationEndDate;
    protected View playNow;
    private TextView playNowText;
    public Post post;
    protected TextView postDate;
    protected String postId;
    protected TextView postTitle;
    protected TextView postViews;
    protected View progressBar;
    protected LinearLayout templateWrapper;
    private View termsLayout;
    protected LinearLayoutManager termsLayoutManager;
    protected RecyclerView termsRecyclerView;
    protected Toolbar toolbar;
    protected TextView toolbarTitle;
    /**
     * Defaults to the menu_play menu resource; a subclass can assign another menu resource id.
     */
    protected int menuLayout = R.menu.menu_play;
    protected int requestCount = 0;
    /**
     * Starts at -1, which is outside every valid list index.
     */
    protected int playlistIndex = -1;
    /**
     * title and shareableLink start as empty strings rather than null.
     */
    protected String title = "";
    protected String shareableLink = "";
    protected boolean postTracked = false;
    protected boolean hasParticipation = false;
    protected boolean hasDetails = true;
    private String referral = "";
    private String referralURL = "";
    private boolean adsLoaded = false;
    /**
     * Starts as an empty list, so reads need no null check.
     */
    private List<String> loadedAds = new ArrayList<>();

    public BaseDetailsWidget(Context context) {
        super(context);
    }

    public BaseDetailsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseDetailsWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
