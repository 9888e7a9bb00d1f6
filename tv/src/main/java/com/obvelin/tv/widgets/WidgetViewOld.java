/*
 * Shows one Widget's posts in a RecyclerView whose layout manager, snapping, header and load-more
 * behaviour all follow the Design built from the widget's style and post count. downloadAndLoad is
 * the only entry point, and its steps must run in order: inflate, header, adapter, recycler, then
 * the button. manageRecyclerView reads the posts list that manageAdapter fills. Extra pages are
 * requested through loadMoreListener, which appends the first returned widget's posts to the
 * adapter and replaces widget.LoadMoreLink. The shared isLoading flag keeps the button, loadMore
 * and the horizontal scroll listener from starting a second request while one is in progress.
 */
package com.obvelin.tv.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.azoft.carousellayoutmanager.CenterScrollListener;
import com.google.gson.reflect.TypeToken;
import com.kingfisher.easyviewindicator.RecyclerViewIndicator;
import com.obvelin.tv.MyApp;
import com.obvelin.tv.R;
import com.obvelin.tv.activities.MainActivity;
import com.obvelin.tv.adapters.PostsAdapter;
import com.obvelin.tv.anlytics.ButtonDestinationType;
import com.obvelin.tv.anlytics.ButtonName;
import com.obvelin.tv.anlytics.ButtonSubSection;
import com.obvelin.tv.anlytics.Classification;
import com.obvelin.tv.anlytics.FirebaseHelper;
import com.obvelin.tv.enums.LayoutType;
import com.obvelin.tv.helpers.ApiHelper;
import com.obvelin.tv.helpers.snap.GravitySnapHelper;
import com.obvelin.tv.interfaces.RequestListener;
import com.obvelin.tv.models.post.Post;
import com.obvelin.tv.models.widget.Design;
import com.obvelin.tv.models.widget.Page;
import com.obvelin.tv.models.widget.Widget;
import com.obvelin.tv.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class WidgetViewOld extends RelativeLayout {
    /**
     * A separate FirebaseHelper is also created inside each click handler for tracking.
     */
    FirebaseHelper firebaseHelper;

    public WidgetViewOld(Context context) {
        super(context);
        this.context = context;
        this.firebaseHelper = new FirebaseHelper(context);
    }

    public WidgetViewOld(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.firebaseHelper = new FirebaseHelper(context);
    }

    public WidgetViewOld(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.firebaseHelper = new FirebaseHelper(context);
    }

    Context context;
    Widget widget;
    RecyclerView recyclerView;
    View loadMoreButton;
    View progressBar;
    TextViewWithFont title;
    View titleMore;
    Design design;
    RecyclerView.LayoutManager layoutManager;
    PostsAdapter adapter;
    List<Post> posts = new ArrayList<Post>();
    /**
     * True only when the posts held at setup number more than one and the layout is not a
     * horizontal list or big slider. Both the button and loadMore depend on it.
     */
    boolean loadMoreVisible = false;
    /**
     * Mirrors the progress visibility reported to loadMoreListener and blocks overlapping page
     * requests.
     */
    boolean isLoading = false;
    ViewGroup header;
    /**
     * Derived once from the initial LoadMoreLink and reused for every request, including the
     * MoreLink fetch in manageAdapter.
     */
    private String cacheKey = "";
    private int page = 0;

    /**
     * Only the single-page callback acts. The list and no-new-data callbacks do nothing.
     */
    RequestListener<Page> loadMoreListener = new RequestListener<Page>() {
        @Override
        public void onDataReady(List<Page> pages, boolean isSourceCache) {
        }

        @Override
        public void onNoNewData() {
        }

        @Override
        public void onDataReady(Page page) {
            if (page != null) {
                if (page.widgets != null) {
                    // Only the first widget of the returned page is read. A page without posts
                    // changes nothing, so the button keeps whatever state it had.
                    if (Utils.exists(page.widgets.get(0).Posts)) {
                        adapter.appendPosts(page.widgets.get(0));
                        // Replacing the link makes the next request fetch the following page. When
                        // the new page has no link, the button is hidden and the scroll listener
                        // stops requesting.
                        widget.LoadMoreLink = page.widgets.get(0).LoadMoreLink;
                        adapter.notifyDataSetChanged();
                        if (loadMoreButton != null) {
                            if (Utils.exists(page.widgets.get(0).LoadMoreLink) && loadMoreVisible) {
                                loadMoreButton.setVisibility(VISIBLE);
                            } else {
                                loadMoreButton.setVisibility(GONE);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void getData(String url) {
            ApiHelper.LoadPage(ApiHelper.getAPIUrl(url), cacheKey, this, new TypeToken<Page>() {
            }.getType());
        }

        @Override
        public void setProgressVisibility(int visibility) {
            if (progressBar != null) {
                progressBar.setVisibility(visibility);
            }
            // True only for VISIBLE. GONE and INVISIBLE both clear the flag and allow the next
            // request.
            isLoading = visibility == VISIBLE;
        }

        @Override
        public void onResultEmpty() {
            if (loadMoreButton != null)
                loadMoreButton.setVisibility(GONE);
        }
    };

    public void downloadAndLoad(Widget widget, boolean hideHeader) {
        this.widget = widget;
        // The key comes from the link as it was at setup, even though later pages replace
        // widget.LoadMoreLink.
        cacheKey = ApiHelper.generateKey(widget.LoadMoreLink);
        this.design = new Design(Utils.exists(this.widget.Style) ? this.widget.Style.toLowerCase() : "", widget.postCount());

        initializeView();

        // The header is also hidden when the widget carries neither posts nor terms, whatever the
        // caller passed.
        hideHeader = hideHeader || (!Utils.exists(this.widget.Posts) && !Utils.exists(this.widget.Terms));

        manageHeader(hideHeader);

        manageAdapter();

        manageRecyclerView();

        manageLoadMore();
    }

    private void initializeView() {
        // Carousel and big-slider designs get the slider layout with a page indicator. Every other
        // design picks the dark or normal layout from widget.isDark().
        boolean usePagerIndicator = design.layoutType == LayoutType.HorizontalCarousel || design.layoutType == LayoutType.SliderBig;
        boolean isDark = widget.isDark();
        int layoutID = usePagerIndicator ? R.layout.widget_content_slider : (isDark ? R.layout.widget_content_dark : R.layout.widget_content);

        inflate(context, layoutID, this);

        if (widget.ViewOptions != null && Utils.exists(widget.ViewOptions.itembackground))
            setBackgroundColor(Color.parseColor(widget.ViewOptions.itembackground));

        recyclerView = findViewById(R.id.recycler);

        if (usePagerIndicator) {
            setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            View pageIndicator = findViewById(R.id.page_indicator);
            if (pageIndicator != null) {
                pageIndicator.setVisibility(VISIBLE);
                // The indicator class depends on the inflated layout. RecyclerViewIndicator is
                // also told to recount its items after binding.
                if (pageIndicator instanceof IndefinitePagerIndicator)
                    ((IndefinitePagerIndicator) pageIndicator).attachToRecyclerView(recyclerView);
                else if (pageIndicator instanceof RecyclerViewIndicator) {
                    ((RecyclerViewIndicator) pageIndicator).setRecyclerView(recyclerView);
                    ((RecyclerViewIndicator) pageIndicator).forceUpdateItemCount();
                }
            }
        }

        progressBar = findViewById(R.id.progress_bar);
        loadMoreButton = findViewById(R.id.load_more_button);
        title = findViewById(R.id.title);
        titleMore = findViewById(R.id.title_more);
        header = findViewById(R.id.header);
    }

    private void manageHeader(boolean hideHeader) {

        if (hideHeader) {
            if (header != null)
                header.setVisibility(GONE);
            return;
        } else {
            if (header != null) {
                header.setVisibility(VISIBLE);
                ViewGroup.LayoutParams params = header.getLayoutParams();
                params.width = Utils.getWidth();
                header.setLayoutParams(params);
            }

            if (Utils.exists(widget.getTitle())) {
                if (findViewById(R.id.title_underline) != null)
                    findViewById(R.id.title_underline).setVisibility(VISIBLE);
                if (title != null) {
                    title.setVisibility(VISIBLE);
                    title.setText(widget.getTitle());
                    // The title takes the widget background only when a colour is given and the
                    // widget_title_bg_follows_bg_color resource is true.
                    if (widget.ViewOptions != null && Utils.exists(widget.ViewOptions.itembackground) &&
                            MyApp.ACTIVITY.getResources().getBoolean(R.bool.widget_title_bg_follows_bg_color))
                        title.setBackgroundColor(Color.parseColor(widget.ViewOptions.itembackground));
                }
            }
            if (titleMore != null)
                if (Utils.exists(widget.MoreLink)) {
                    titleMore.setVisibility(VISIBLE);
                    // The same listener is set on both the "more" view and the title, so tapping
                    // either opens the full page.
                    OnClickListener clickListener = v -> {
                        // A relative link gains a "posts/" prefix unless it already starts with
                        // "posts/" or "/posts/". For example, "category/5" becomes
                        // "posts/category/5", while "/posts/7" is kept as is.
                        String url = (widget.MoreLink.matches("^(posts/|/posts/).*") ? "" : "posts/") + widget.MoreLink;
                        MyApp.loadPage(Utils.exists(widget.MoreLinkPageTitle) ? widget.MoreLinkPageTitle : "", url, Utils.exists(widget.Style) ? widget.Style.toLowerCase() : "");
                        FirebaseHelper helper = new FirebaseHelper(context);
                        // The click is tracked as main or details page by the context's class. The
                        // widget title is used as the label, with the style as a fallback when
                        // there is no title.
                        helper.trackButtonClick(ButtonName.more_page.name(), MyApp.ACTIVITY.getTitle().toString(),
                                context.getClass() == MainActivity.class ? Classification.main_page : Classification.details_page,
                                Utils.exists(widget.Title) ? widget.Title : widget.Style,
                                ButtonSubSection.widget_more_page,
                                ButtonDestinationType.page, -1);
                    };
                    titleMore.setOnClickListener(clickListener);
                    if (title != null)
                        title.setOnClickListener(clickListener);
                } else {
                    titleMore.setVisibility(GONE);
                }
        }
    }

    private void manageRecyclerView() {
        // This reads the posts that manageAdapter has just added. With one post it is false. With
        // five posts in a vertical list it is true.
        loadMoreVisible = Utils.exists(posts) && posts.size() > 1;
        int snapGravity = Gravity.TOP; // DEFAULT
        if (design.isGrid()) {
            layoutManager = new GridLayoutManager(context, design.numColumns);
            recyclerView.setNestedScrollingEnabled(false);
        } else if (design.layoutType == LayoutType.Staggered) {
            layoutManager = new StaggeredGridLayoutManager(design.numColumns, StaggeredGridLayoutManager.VERTICAL);
        } else if (design.layoutType == LayoutType.VerticalList) {
            layoutManager = new LinearLayoutManager(context);
            recyclerView.setNestedScrollingEnabled(false);
        } else if (design.layoutType == LayoutType.HorizontalList || design.layoutType == LayoutType.SliderBig) {
            // Horizontal lists and sliders never show the button. They load further pages from the
            // scroll listener below.
            loadMoreVisible = false;
            layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            snapGravity = Gravity.START;
            recyclerView.setScrollbarFadingEnabled(true);

            recyclerView.setNestedScrollingEnabled(true);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                private int threshold = 4;
                int totalItemCount;
                int pastVisibleItems;


                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Only horizontal movement is checked, because dy is ignored for this
                    // horizontal manager.
                    if (dx != 0) {
                        totalItemCount = layoutManager.getItemCount();
                        pastVisibleItems = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                        if (!isLoading && Utils.exists(widget.LoadMoreLink)) {
                            // Take threshold 4 with 10 items and the first visible position at 6:
                            // 4 + 6 = 10, which is at least 10, so the next page is requested.
                            // Further scroll events are then blocked by isLoading once progress is
                            // shown.
                            if ((threshold + pastVisibleItems) >= totalItemCount) {
                                loadMoreListener.getData(widget.LoadMoreLink);
                            }
                        }
                    }
                }
            });
        } else if (design.layoutType == LayoutType.HorizontalCarousel) {
            // This is a zooming horizontal carousel with at most two visible items.
            // CenterScrollListener recentres the item when scrolling ends.
            layoutManager = new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL);
            ((CarouselLayoutManager) layoutManager).setPostLayoutListener(new CarouselZoomPostLayoutListener());
            ((CarouselLayoutManager) layoutManager).setMaxVisibleItems(2);
            recyclerView.setHasFixedSize(true);
            recyclerView.addOnScrollListener(new CenterScrollListener());
        } else if (design.layoutType == LayoutType.VerticalCarousel) {
            layoutManager = new CenterZoomLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        }
        layoutManager.isAutoMeasureEnabled();
        recyclerView.setLayoutManager(layoutManager);

        // Snapping defaults to TOP and is START only for horizontal lists and big sliders.
        SnapHelper snapHelper = new GravitySnapHelper(snapGravity);
        snapHelper.attachToRecyclerView(recyclerView);

    }

    private void manageLoadMore() {
        // When loadMoreVisible is false, the button is left as the inflated layout sets it.
        if (loadMoreVisible && loadMoreButton != null) {
            if (Utils.exists(widget.LoadMoreLink)) {
                loadMoreButton.setVisibility(VISIBLE);
                loadMoreButton.setOnClickListener(v -> {
                    FirebaseHelper helper = new FirebaseHelper(context);
                    helper.trackButtonClick(ButtonName.load_more.name(), MyApp.ACTIVITY.getTitle().toString(),
                            context.getClass() == MainActivity.class ? Classification.main_page : Classification.details_page,
                            Utils.exists(widget.Title) ? widget.Title : widget.Style,
                            ButtonSubSection.widget_load_more,
                            ButtonDestinationType.action, -1);
                    // The click is tracked first, then loadMore checks loadMoreVisible and
                    // isLoading before requesting.
                    loadMore();
                });
            } else {
                loadMoreButton.setVisibility(GONE);
            }
        }
    }

    /**
     * Does nothing unless loadMoreVisible was set at setup. INVISIBLE keeps the button's space
     * while the request runs. onDataReady shows it again and onResultEmpty removes it.
     */
    public void loadMore() {
        if (loadMoreVisible && !isLoading) {
            loadMoreListener.getData(widget.LoadMoreLink);
            if (loadMoreButton != null)
                loadMoreButton.setVisibility(INVISIBLE);
        }
    }

    private void manageAdapter() {
        // The adapter is built from the design and widget before any posts are added here, and
        // each addition is followed by notifyDataSetChanged.
        adapter = new PostsAdapter(context, design, widget);
        recyclerView.setAdapter(adapter);
        // Order of precedence: a single Post, then a Posts list, then fetching MoreLink through
        // loadMoreListener, and otherwise the whole view is hidden. Posts is tested only for null,
        // so an empty list still takes its branch.
        if (widget.Post != null) {
            posts.add(widget.Post);
            adapter.notifyDataSetChanged();
        } else if (widget.Posts != null) {
            posts.addAll(widget.Posts);
            adapter.notifyDataSetChanged();
        } else if (Utils.exists(widget.MoreLink)) {
            // The fetched page arrives in loadMoreListener.onDataReady and is appended there, and
            // its LoadMoreLink replaces the widget's.
            loadMoreListener.getData(widget.MoreLink);
        } else {
            this.setVisibility(GONE);
        }
    }

}
