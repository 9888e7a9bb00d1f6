/*
 * Shows one post's details screen: it reads the post or its id from the launching intent, fills
 * the header, meta list, terms and sub-posts, then asks the API for the post's page and rebuilds
 * the screen from the reply. onCreate binds views, fills them from any post passed in the intent,
 * and calls getData. The reply arrives in onDataReady, which splits the page's widgets into the
 * details widget, whose first post becomes the shown post, and related widgets, which
 * loadRelatives turns into views. The shared fields post, mainMedia, widgets and playlistIndex
 * decide whether the play button shows and what onClickPlayNow starts. Collapsing the app bar
 * swaps the toolbar title and the menu between the play and share layouts.
 */
package com.obvelin.tv.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;
import com.obvelin.engage.fragments.AddParticipationFragment;
import com.obvelin.tv.MyApp;
import com.obvelin.tv.R;
import com.obvelin.tv.adapters.MetaAdapter;
import com.obvelin.tv.adapters.TermsAdapter;
import com.obvelin.tv.anlytics.ButtonDestinationType;
import com.obvelin.tv.anlytics.ButtonName;
import com.obvelin.tv.anlytics.ButtonSection;
import com.obvelin.tv.anlytics.ButtonSubSection;
import com.obvelin.tv.anlytics.Classification;
import com.obvelin.tv.anlytics.FirebaseHelper;
import com.obvelin.tv.enums.ActionType;
import com.obvelin.tv.enums.AdsType;
import com.obvelin.tv.fragments.SubPostsFragment;
import com.obvelin.tv.helpers.AdsHelper;
import com.obvelin.tv.helpers.ApiHelper;
import com.obvelin.tv.helpers.MediaHelper;
import com.obvelin.tv.helpers.snap.GravitySnapHelper;
import com.obvelin.tv.interfaces.RequestListener;
import com.obvelin.tv.models.post.Media;
import com.obvelin.tv.models.post.Post;
import com.obvelin.tv.models.post.Term;
import com.obvelin.tv.models.settings.AppSettings;
import com.obvelin.tv.models.widget.Page;
import com.obvelin.tv.models.widget.ViewOptions;
import com.obvelin.tv.models.widget.Widget;
import com.obvelin.tv.utils.Utils;
import com.obvelin.tv.widgets.TextViewWithFont;
import com.obvelin.tv.widgets.WidgetViewOld;
import com.obvelin.tv.widgets.recommendation.RecommendationLayout;
import com.obvelin.tv.widgets.sharing.ShareDialog;
import com.solvemex.android.sdk.SolvemexTracker;
import com.solvemex.android.sdk.models.SolvemexPageView;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.obvelin.tv.utils.Utils.exists;
import static com.obvelin.tv.widgets.Styles.isEqual;

@SuppressWarnings("FieldCanBeLocal")
public abstract class BaseDetailsActivity extends AppCompatActivity implements RequestListener<Page> {

    protected ImageView image;
    protected View headerImage;
    protected View buttonsLayout;
    protected NestedScrollView nestedScrollView;
    protected AddParticipationFragment fragment;
    protected LinearLayout templateWrapper;
    protected TextView postTitle;
    protected TextView postDate;
    protected TextView postViews;
    protected TextView description;
    protected TextView mainTermTextView;
    protected TextView toolbarTitle;
    protected Dialog noticeDialog;
    protected View progressBar;
    protected RecyclerView metaRecyclerView;
    protected RecyclerView termsRecyclerView;

    protected LinearLayoutManager metaLayoutManager;
    protected LinearLayoutManager termsLayoutManager;
    protected MetaAdapter metaAdapter;

    /**
     * Related widgets from the last page reply, excluding the details widget; loadRelatives
     * renders them and onClickPlayNow reads the playlist one by index.
     */
    public List<Widget> widgets = new ArrayList<>();
    public Post post;
    public Menu menu;

    /**
     * Menu resource that onPrepareOptionsMenu inflates each time the menu is rebuilt;
     * EnableMenuShareButton switches it.
     */
    protected int menuLayout = R.menu.menu_play;
    /**
     * Counts page loads started by getData; the fourth call in a row shows the retry sheet instead
     * of loading.
     */
    protected int requestCount = 0;
    /**
     * Index into widgets of the first widget whose action type is PLAYLIST; -1 means none was
     * found yet.
     */
    protected int playlistIndex = -1;

    protected String postId;
    protected String title = "";
    protected String shareableLink = "";
    protected AppBarLayout appBarLayout;
    /**
     * Set once the screen view is tracked, so later page replies do not track it again.
     */
    protected boolean postTracked = false;


    /**
     * Becomes true only when AdsHelper.handleAd reports success, so loadAds tries again on the
     * next initializeValues otherwise.
     */
    private boolean adsLoaded = false;
    private View termsLayout;
    private Page page;
    protected View playNow;
    private TextViewWithFont playNowText;
    protected boolean hasParticipation = false;
    private View dateWrapper;
    protected Date participationEndDate;
    
    /**
     * Encodes the UTF-8 bytes and strips the line breaks that the DEFAULT flag inserts every 76
     * output characters, giving one line; for example "hi" gives "aGk=", and null gives "".
     */
    public static String toBase64(String text) {
        return text != null ? Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), android.util.Base64.DEFAULT).replaceAll("\n", "") : "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created first because the click listeners set up below all report through it.
        firebaseHelper = new FirebaseHelper(this);

        // The postponed enter transition is started again at once, so the shared-element animation
        // is not held back.
        supportPostponeEnterTransition();
        supportStartPostponedEnterTransition();


        setContentView(R.layout.activity_post_details);
        if (getIntent().hasExtra("post"))
            post = (Post) getIntent().getSerializableExtra("post");

        // Id resolution order: the passed post's PublicId if it exists, else its guid; without a
        // post, the "postid" extra; else "". getData builds its request from this value.
        postId = post != null ? exists(post.PublicId) ? post.PublicId : post.guid : getIntent().hasExtra("postid") ? getIntent().getStringExtra("postid") :  "";
        // Without a post the link is built from the website string, e.g. website + "/post/" + "42"
        // for id "42".
        shareableLink = post != null ? post.Shortlink :  getString(R.string.website) + "/post/" + postId;

        if (getIntent().hasExtra("post_title")) {
            title = getIntent().getStringExtra("post_title");
            setTitle(title);
        }
        isNotification = getIntent().getBooleanExtra("isnotification", false);

        navPath = (getIntent().getStringExtra("nav_path"));
        referral = (getIntent().getStringExtra("referral"));
        referralURL = (getIntent().getStringExtra("referralurl"));

        AppSettings.getInstance();
        forceRTLIfSupported();
        // Views must be bound before initializeValues writes into them.
        initializeViews();
        setupStatusBar();

        // A post passed in the intent is shown straight away; the page reply below replaces it.
        if (post != null)
            initializeValues();

        // Always runs, even with a post from the intent, so the screen is refreshed from the API.
        getData("");
    }

    protected boolean isNotification;
    private String navPath;
    private String referral = "";
    private String referralURL = "";
    FirebaseHelper firebaseHelper;
    SolvemexTracker solvemexTracker;

    @Override
    public void onResume() {
        super.onResume();
       // onDataReady ignores replies unless this activity is the one registered here, so a reply
       // landing while another activity is registered is dropped.
       MyApp.ACTIVITY = this;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen is the point at which an interstitial ad may be shown.
        AdsHelper.showInterstitial(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Opened from a notification there may be nothing behind this screen, so the main screen
        // is started before this one finishes.
        if (isNotification)
            startActivity(new Intent(this, MainActivity.class));
        super.onBackPressed();
    }

    protected void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

    }

    /**
     * Hook for subclasses; called with true when the app bar fully collapses and false when it
     * opens again.
     */
    protected void animateNavigation(boolean show) {
    }

    protected void setToolbarTitle() {
        // Pages show their post type name instead of their title.
        if (post != null && toolbarTitle != null)
            toolbarTitle.setText(!post.isPage() ? post.Title : post.getPostTypeName());
    }

    public void forceRTLIfSupported() {
        if (getResources().getBoolean(R.bool.is_rtl)) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    protected void clearToolbarTitle() {
        toolbarTitle.setText("");
    }


    /**
     * The menu is only switched after onCreateOptionsMenu has stored it; with showTitle false, or
     * no play button, the share menu is used.
     */
    protected void EnableMenuShareButton(boolean showTitle) {
        supportInvalidateOptionsMenu();

        if (menu != null)
            if (showTitle) {
                if (hasPlayButton())
                    menuLayout = R.menu.menu_play;
                else
                    menuLayout = R.menu.menu_share;

            } else
                menuLayout = R.menu.menu_share;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            // Any exception from restoring state is swallowed, so a failed restore leaves the
            // screen to be filled by onCreate's own loading.
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first keeps items from piling up, since this runs on every invalidate.
        menu.clear();
        getMenuInflater().inflate(menuLayout, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_share:
                // Before the details arrive, a minimal Post is built from postId and title so
                // sharing still works.
                new ShareDialog((post == null) ? new Post(postId, title) : post, this).show();

                firebaseHelper.trackButtonClick(ButtonName.share.name(), getTitle().toString(), Classification.details_page, ButtonSection.header, ButtonSubSection.action_button, ButtonDestinationType.action, -1);

                return true;

            case R.id.menu_play:
                onClickPlayNow(null);
                return true;

            case android.R.id.home:
                // Reads the notification flag from the intent again rather than the isNotification
                // field.
                if (getIntent().getBooleanExtra("isnotification", false))
                    startActivity(new Intent(this, MainActivity.class));
                else
                    onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void getData(String nextPageURL) {
        // Post-increment means loads go out while the count is 0, 1 and 2; the call that finds 3
        // shows the failure sheet, whose retry resets the count and loads again. onResultEmpty
        // feeds back into this, so empty replies also count.
        if (requestCount++ > 2) {
            Utils.ShowSheetDialog(this, R.string.failed_to_connect, R.string.fa_plug, true, (view -> {
                requestCount = 0;
                getData(nextPageURL);
            }), R.string.retry, R.string.fa_refresh);

        } else {
            // The request depends only on postId; "post" + postId is passed along with it to
            // LoadPage.
            ApiHelper.LoadPage(ApiHelper.getPostDetails(postId), "post" + postId, this, new TypeToken<Page>() {}.getType());
        }
    }

    /**
     * Null options change nothing; the single hideDate flag switches the date wrapper, terms
     * container, meta card and terms layout together.
     */
    protected void applyViewOptions(ViewOptions options) {
        if (options != null) {
            // noinspection ResourceType
            dateWrapper.setVisibility(options.hideDate ? View.GONE : View.VISIBLE);
            // noinspection ResourceType
            findViewById(R.id.terms_view_container).setVisibility(options.hideDate ? View.GONE : View.VISIBLE);
            // noinspection ResourceType
            findViewById(R.id.meta_card).setVisibility(options.hideDate ? View.GONE : View.VISIBLE);
            // noinspection ResourceType
            termsLayout.setVisibility(options.hideDate ? View.GONE : View.VISIBLE);

            // The parent link shows only when asked for, a post is loaded, the layout has an
            // up_relative view and the post has a parent.
            if(options.showUpRelative && post!=null){
                Post parent = post.getParent();
                TextView parentView = findViewById(R.id.up_relative);
                if(parentView != null && parent !=null){

                    parentView.setText(parent.Title);
                    parentView.setVisibility(View.VISIBLE);
                    parentView.setOnClickListener(v->{
                        parent.startPostDetails(BaseDetailsActivity.this);
                        firebaseHelper.trackButtonClick(parent.Title, getTitle().toString(), Classification.details_page, ButtonSection.body, ButtonSubSection.action_button, ButtonDestinationType.page, -1);
                    });
                }

            }
        }

    }

    /**
     * Ids of ad widgets already placed, kept for the activity's life so repeated page replies do
     * not add the same ad again.
     */
    private final List<String> loadedAds = new ArrayList<>();

    @Override
    public void onDataReady(Page page) {

        // Replies are ignored unless page, info and widgets are present and this activity is the
        // registered one from onResume.
        if (page == null || page.info == null || !exists(page.widgets) || MyApp.ACTIVITY != this)
            return;

        this.page = page;
        ViewOptions options = null;
        try {
            if (exists(widgets)) widgets.clear();
            hasDetails = false;
            // A widget whose Style contains "details" in any case supplies the shown post, its
            // first entry in Posts, and the view options; if several match, the last one wins.
            // Every other widget goes to the related list.
            for (Widget widget : this.page.widgets)
                if (exists(widget.Style) && widget.Style.toLowerCase().contains("details")) {
                    post = widget.Posts.get(0);
                    title = post.Title;
                    setTitle(title);
                    loadImage();
                    options = widget.ViewOptions;
                    hasDetails = true;

                } else
                    widgets.add(widget);
        } catch (Exception e) {
            // Any failure while splitting widgets drops the whole reply, leaving the previous
            // screen state.
            e.printStackTrace();
            return;
        }

        if (this.page.info != null) {
            initializeValues();
            loadSubPosts();

            // Tracking needs the post, so it waits for a reply that carries one; the tracker is
            // created here before loadRelatives may hand it to a recommendation layout.
            if (!postTracked && post != null) {
                page.JsonLD.update(post.getMainTerm() != null ? post.getMainTerm().toString() : "", post.getPostTypeName(), referral, Classification.details_page.name());
                firebaseHelper.trackScreen(page.JsonLD.title, page.JsonLD.screenClass, page.JsonLD.navigation, page.JsonLD.section, page.JsonLD.category, page.JsonLD.previousPage, page.JsonLD.url);
                solvemexTracker = new SolvemexTracker(ApiHelper.getAPIUrl("solvemex/"), new SolvemexPageView(post.PublicId, post.PublicUrl));
                postTracked = true;
            }
        }

        if (exists(widgets))
            loadRelatives();
        if(options!=null)
            applyViewOptions(options);
    }

    /**
     * Set false at the start of each reply and true only when a details widget is found.
     */
    protected boolean hasDetails = true;

    @Override
    public void onDataReady(List<Page> pages, boolean isSourceCache) {

    }

    @Override
    public void onNoNewData() {
    }

    @Override
    public void setProgressVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    @Override
    public void onResultEmpty() {
        // Requests the page again; requestCount still limits how many times this loops before the
        // retry sheet shows.
        getData("");
    }

    public void initializeViews() {
        termsLayout = findViewById(R.id.terms_layout);
        dateWrapper = findViewById(R.id.date_wrapper);

        description = findViewById(R.id.description);
        mainTermTextView = findViewById(R.id.main_term);

        toolbarTitle = findViewById(R.id.toolbar_title);

        postTitle = findViewById(R.id.title);
        postDate = findViewById(R.id.post_date);
        postViews = findViewById(R.id.view_count);

        templateWrapper = findViewById(R.id.template_wrapper);
        playNow = findViewById(R.id.play_now);
        headerImage = findViewById(R.id.header_image);
        buttonsLayout = findViewById(R.id.buttons_layout);
        nestedScrollView = findViewById(R.id.details_nested_scroll);
        nestedScrollView.setNestedScrollingEnabled(true);
        progressBar = findViewById(R.id.progress_bar);
        image = findViewById(R.id.image);
        termsRecyclerView = findViewById(R.id.terms_recycler);
        metaRecyclerView = findViewById(R.id.meta_recycler);
        playNowText = findViewById(R.id.play_now_text);

        // The transition name ties the image to the same name on the previous screen, e.g. "img" +
        // "abc" for PublicId "abc".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && post != null) {
            image.setTransitionName("img" + post.PublicId);
        }

        View shareButton = findViewById(R.id.share);
        if (shareButton != null)
            shareButton.setOnClickListener(view -> {
                if (post == null) return;
                ShareDialog shareDialog = new ShareDialog(post, this);
                shareDialog.show();

                firebaseHelper.trackButtonClick(ButtonName.share.name(), getTitle().toString(), Classification.details_page, ButtonSection.body, ButtonSubSection.action_button, ButtonDestinationType.action, -1);
            });

        // Runs after the fields above are bound, since its listener sets toolbarTitle and the
        // menu.
        initializeAppBar();

        Utils.setSystemBarColor(this, R.color.details_toolbar);
    }

    protected void initializeAppBar() {
        appBarLayout = findViewById(R.id.app_bar);
        if (appBarLayout != null) {
            // noinspection ConstantConditions
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                // State kept across callbacks: isShow tracks whether the collapsed title is
                // showing, and scrollRange is read once on the first callback.
                boolean isShow = false;
                int scrollRange = -1;

                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    if (scrollRange == -1) {
                        scrollRange = appBarLayout.getTotalScrollRange();
                    }
                    // Fully collapsed means the offset equals minus the range, e.g. range 300 and
                    // offset -300 give 0; the title is cleared only once on leaving that state,
                    // because isShow gates it.
                    if (scrollRange + verticalOffset == 0) {
                        setToolbarTitle();
                        isShow = true;
                        animateNavigation(true);
                    } else if (isShow) {
                        clearToolbarTitle();
                        isShow = false;
                        animateNavigation(false);
                    }
                    // Runs on every offset change, so the menu follows the collapsed state.
                    EnableMenuShareButton(isShow);
                }
            });
        }
    }

    protected boolean hasPlayButton() {
        // The && binds tighter than ||, so it is true for non-file main media, or whenever a
        // playlist widget was found, even with no media; e.g. mainMedia null and playlistIndex 2
        // gives true.
        return mainMedia != null && !mainMedia.isFile() || playlistIndex >= 0;
    }

    protected void setDate() {
        if (postDate != null) {
            postDate.setText(post.getFullDate());
        }
    }

    /**
     * Does nothing without a post; otherwise fills text fields and then loads image, post body,
     * meta, ads and terms in turn.
     */
    protected void initializeValues() {
        if (post == null)
            return;

        if (postTitle != null) {
            postTitle.setText(post.Title);
        }

        setDate();

        // Concatenation turns the numeric view count into text.
        if (postViews != null)
            postViews.setText("" + post.Views);

        if (description != null && exists(post.Summary)) {
            description.setText(post.Summary);
            description.setVisibility(View.VISIBLE);
        }

        loadImage();
        loadPost();
        loadMeta();
        loadAds();
        loadTerms();
    }

    protected Media mainMedia;

    /**
     * Sets mainMedia, which hasPlayButton, onClickPlayNow and the image viewer all read.
     */
    private void loadImage() {
        mainMedia = post.getMainMedia();
        if (hasPlayButton()) {
            if (playNow != null) {
                playNow.setVisibility(View.VISIBLE);

                // Video and audio also reveal the play action bar; image media instead shows an
                // eye icon on the play button.
                if (mainMedia.isVideo() || mainMedia.isAudio())
                    // noinspection ConstantConditions
                    findViewById(R.id.play_action_bar).setVisibility(View.VISIBLE);
            }

            if (playNowText != null && mainMedia.isImage()) {
                playNowText.setText(R.string.fa_eye);
                playNowText.setTypeface(playNowText.initializeFont(Typeface.BOLD_ITALIC));
            }

        } else {
            // Without playable media the header stays only if a cropped cover exists; otherwise
            // both the header and its buttons are hidden.
            if (exists(post.getCoverImageCrop())) {
                headerImage.setVisibility(View.VISIBLE);

                if (playNow != null)
                    playNow.setVisibility(View.GONE);

            } else {
                headerImage.setVisibility(View.GONE);
                buttonsLayout.setVisibility(View.GONE);
            }
        }

        // File media never counts as playable, so it gets the download view instead.
        if (mainMedia != null && mainMedia.isFile() && findViewById(R.id.file_download) != null) {
            findViewById(R.id.file_download).setVisibility(View.VISIBLE);
        }
    }

    public void onClickPlayNow(View view) {
        // A playlist starts only when there is no main media, from its first post with its
        // load-more link; otherwise the main media is started.
        if (playlistIndex >= 0 && mainMedia == null)
            MediaHelper.startPlaylist(widgets.get(playlistIndex).Posts, 0, widgets.get(playlistIndex).LoadMoreLink);
        else
            MediaHelper.startMedia(mainMedia);

        // Analytics uses the media type as the button name, or "playlist".
        firebaseHelper.trackButtonClick(mainMedia != null ? mainMedia.getType() : "playlist", getTitle().toString(), Classification.details_page, ButtonSection.body, ButtonSubSection.action_button, ButtonDestinationType.action, -1);
    }

    /**
     * Keeps its last value when a later post has no cover image, since loadPost only assigns it
     * when a cover exists.
     */
    String imageURL = "";

    protected void loadPost() {
        if (post.getCoverImage() != null)
            imageURL = post.getCoverImageCrop();

        loadImage(imageURL);
        loadPostSummary();
    }

    /**
     * Rebuilds the related section from scratch each time, so repeated replies do not stack views.
     */
    protected void loadRelatives() {
        templateWrapper.removeAllViews();

        if (exists(widgets)) {
            for (int i = 0; i < widgets.size(); i++) {
                Widget widget = widgets.get(i);

                // The more-link page title gets the post title appended, e.g. "Latest | My Post".
                if (exists(widget.getTitle()))
                    widget.MoreLinkPageTitle = widget.getTitle() + (post != null ? " | " + post.Title : "");

                // Only the first PLAYLIST widget is recorded, and only when the layout has a play
                // button.
                if (widget.ViewOptions != null && widget.ViewOptions.getActionType() == ActionType.PLAYLIST && playlistIndex == -1) {
                    if (playNow != null) {
                        playlistIndex = i;
                        playNow.setVisibility(View.VISIBLE);
                    }
                }

                // these styles get no widget view here
                if (isEqual(widget.Style, "engage"))
                    continue;
                if (isEqual(widget.Style, "participation")) {
                    hasParticipation = true;
                    continue;
                } else if (isEqual(widget.Style, "SolvemexTrending")) {
                    RecommendationLayout.addRecommendationLayout(this, solvemexTracker, widget.getTitle(), navPath, templateWrapper, nestedScrollView);
                    continue;
                }

                // Interstitial ads are preloaded and the widget is still rendered; other ads on
                // widgets without posts or terms are placed directly the first time their id is
                // seen, and seen again they fall through to a normal widget view.
                if (widget.Ad != null) {
                    if (widget.Ad.getType() == AdsType.INTERSTITIAL)
                        AdsHelper.loadAdmobInterstitial(this, widget.Ad);
                    else if (!exists(widget.Posts) && !exists(widget.Terms) && !isAdLoaded(widget.Id)) {
                        AdsHelper.handleAd(MyApp.ACTIVITY, widget.Ad, templateWrapper);
                        continue;
                    }
                }
                WidgetViewOld widgetView = new WidgetViewOld(this);
                // Navigation path for the widget's analytics, e.g. navPath "home" and post "My
                // Post" give "home/My Post".
                widget.nav = navPath + "/" + (post != null ? post.Title : title);

                widgetView.downloadAndLoad(widget, !exists(widget.getTitle()));
                widgetView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                // The view is added only if it has no parent yet, since a view can be added to
                // just one parent.
                if (widgetView.getParent() == null)
                    templateWrapper.addView(widgetView);
            }

            // The separator and wrapper appear only when at least one view was added.
            if (templateWrapper.getChildCount() > 0) {
                findViewById(R.id.template_separator).setVisibility(View.VISIBLE);
                templateWrapper.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Checks and records in one call: for id "a" the first call adds it and returns false, every
     * later call returns true.
     */
    private boolean isAdLoaded(String adID) {
        for (String ad: loadedAds) {
            if (ad.equals(adID)) return true;
        }

        loadedAds.add(adID);
        return false;
    }

    /**
     * The meta card is hidden when the post has no metas or the adapter ends up with zero items.
     */
    protected void loadMeta() {
        if (!exists(post.Metas)) {
            findViewById(R.id.meta_card).setVisibility(View.GONE);
        } else {
            metaAdapter = new MetaAdapter(post.getMetas());
            if (metaAdapter.getItemCount() == 0) {
                findViewById(R.id.meta_card).setVisibility(View.GONE);
            } else {
                metaLayoutManager = new LinearLayoutManager(this);
                metaRecyclerView.setLayoutManager(metaLayoutManager);
                metaRecyclerView.setAdapter(metaAdapter);
                findViewById(R.id.meta_card).setVisibility(View.VISIBLE);
            }

            metaRecyclerView.setNestedScrollingEnabled(false);
        }
    }

    public void loadSubPosts() {
        if (post == null) return;

        // Body content and gallery are wrapped in a titleless post put first in the sub-post list,
        // so the fragment shows them before the real sub-posts.
        if (exists(post.Content) || exists(post.getGallery())) {
            Post newPost = new Post();
            newPost.Title = "";
            newPost.Content = post.Content;
            newPost.Medias = post.getGallery();

            if (!exists(post.SubPosts))
                post.SubPosts = new ArrayList<>();

            post.SubPosts.add(0, newPost);
        }

        if (!exists(post.SubPosts)) {
            if (findViewById(R.id.subposts_frame) != null)
                findViewById(R.id.subposts_frame).setVisibility(View.GONE);
        } else {
            try {
                SubPostsFragment fragment = new SubPostsFragment();
                Bundle bundle = new Bundle();
                // The list is passed as a Serializable inside the fragment arguments.
                bundle.putSerializable("subposts", (Serializable) post.SubPosts);
                fragment.setArguments(bundle);

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // Replace swaps out any fragment from an earlier reply in the same frame.
                fragmentTransaction.replace(R.id.subposts_frame, fragment, fragment.toString());
                fragmentTransaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void closeForm(View view) {
        finish();
    }

    protected void loadTerms() {
        if (mainTermTextView != null) {
            final Term mainTerm = post.getMainTerm();
            if (mainTerm != null) {
                mainTermTextView.setText(mainTerm.name);

                // Tapping the main term tracks its code and opens the term's own screen.
                mainTermTextView.setOnClickListener(view -> {
                    firebaseHelper.trackButtonClick(mainTerm.code, getTitle().toString(), Classification.details_page, ButtonSection.body, ButtonSubSection.terms, ButtonDestinationType.action, -1);
                    startActivity(mainTerm.getTermClickIntent());
                });

                if (termsLayout != null)
                    termsLayout.setVisibility(View.VISIBLE);
            } else {
                mainTermTextView.setVisibility(View.GONE);
            }
        }

        if (exists(post.getTags())) {
            // The tag list is built only when no terms layout manager has been set yet, so it is
            // set up once per activity.
            if (termsRecyclerView == null || termsLayoutManager == null) {
                termsLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
                termsRecyclerView.setLayoutManager(termsLayoutManager);

                TermsAdapter tagsAdapter = new TermsAdapter(post.getTags(), post.PostType.Code);
                termsRecyclerView.setAdapter(tagsAdapter);

                // Snaps horizontally scrolled tags to their start edge.
                new GravitySnapHelper(Gravity.START).attachToRecyclerView(termsRecyclerView);

                tagsAdapter.notifyDataSetChanged();

                if (termsLayout != null)
                    termsLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    protected void loadAds() {
        if (post != null && exists(post.ads) && !adsLoaded) {
            // Ads are passed with no container, so AdsHelper decides where they go.
            adsLoaded = (AdsHelper.handleAd(this, post.ads, null));
        }
    }

    protected void loadPostSummary() {
        if (description != null && exists(post.Summary)) {
            description.setText(post.Summary);
            description.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads with Glide into the header image, caching every form on disk; a tap opens the viewer
     * with the main media's thumbnail when that media is an image, else this URL. Any exception
     * here is swallowed so image trouble does not end the screen.
     */
    protected void loadImage(String imageURL) {
        try {
            if (exists(imageURL) && image != null) {
                Glide.with(this).load(imageURL).diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
                image.setOnClickListener(view -> {
                    firebaseHelper.trackButtonClick("image", getTitle().toString(), Classification.details_page, ButtonSection.body, ButtonSubSection.media, ButtonDestinationType.image, -1);
                    MediaHelper.startImageViewer((mainMedia != null && mainMedia.isImage()) ? mainMedia.thumbnail : imageURL, post.Title, post.getSharableLink());
                });
            }
        } catch (Exception ignored) {
        }
    }
}
