/*
 * Renders one widget's posts as a list, grid, slider or carousel inside a LinearLayout with a
 * header, progress bar and load-more button. Construction inflates the layout; a caller may call
 * setStyle, then initialize, which sets the title, fills posts in setAdapter and then picks a
 * layout manager in setupRecycler. Posts live in one list shared with the adapter and grow in
 * place: loadMoreListener appends each fetched page, and for horizontal layouts scrollListener
 * fetches the next page from LoadMoreLink. isLoading, set through setProgressVisibility, keeps
 * scrolling from starting a second request while one runs.
 */
package com.obvelin.tv.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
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
import com.obvelin.tv.adapters.PostsAdapter;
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

public class WidgetView extends LinearLayout {

    private RecyclerView recyclerView;
    private ViewGroup header;
    private View progressBar;
    private View loadMoreButton;
    private Context context;
    private Design design;
    private View titleMore;
    private TextViewWithFont title;
    private PostsAdapter adapter;
    private Widget widget;
    /**
     * Shared with the adapter and only ever appended to, so notifyDataSetChanged is enough to show
     * new items.
     */
    private List<Post> posts = new ArrayList<>();
    /**
     * Whether the load-more button may show; set in setupRecycler.
     */
    private boolean loadMoreVisible = false;
    private boolean isLoading = false;
    private boolean adsLoaded = false;
    private String cacheKey = "";
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Handles both the first fetch from MoreLink and later pages from LoadMoreLink; each result
     * appends to posts.
     */
    RequestListener loadMoreListener = new RequestListener<Page>() {
        @Override
        public void onResultEmpty() {
            loadMoreButton.setVisibility(GONE);
        }

        @Override
        public void onDataReady(Page page) {
            // Skips a missing page or one whose first widget has no posts; the page must carry at
            // least one widget.
            if (page == null || page.widgets == null || !Utils.exists(page.widgets.get(0).Posts))
                return;
            posts.addAll(page.widgets.get(0).Posts);
            // Stores the next-page link so scrolling or the button fetches the following page; an
            // empty link ends paging.
            widget.LoadMoreLink = page.widgets.get(0).LoadMoreLink;
            adapter.notifyDataSetChanged();
            if (loadMoreButton != null)
                if (Utils.exists(page.widgets.get(0).LoadMoreLink) && loadMoreVisible) {
                    widget.LoadMoreLink = page.widgets.get(0).LoadMoreLink;
                    loadMoreButton.setVisibility(VISIBLE);
                } else {
                    loadMoreButton.setVisibility(GONE);
                }
        }

        @Override
        public void onDataReady(List<Page> pages, boolean isSourceCache) {
        }

        @Override
        public void getData(String url) {
            // Expects a single Page in the response and caches it under cacheKey.
            ApiHelper.LoadPage(ApiHelper.getAPIUrl(url), cacheKey, this, new TypeToken<Page>() {
            }.getType());
        }

        @Override
        public void setProgressVisibility(int visibility) {
            progressBar.setVisibility(visibility);
            // isLoading follows the spinner, which gates scrollListener.
            isLoading = visibility == View.VISIBLE;
        }

        @Override
        public void onNoNewData() {
        }
    };
    private int widgetLayout = R.layout.widget_content;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        int threshold = 4;
        int totalItemCount;
        int pastVisibleItems;

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Reacts only to horizontal movement; this listener is added only for HorizontalList
            // and SliderBig, whose manager is a LinearLayoutManager, so the cast holds.
            if (dx != 0) {
                totalItemCount = layoutManager.getItemCount();
                pastVisibleItems = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

                // Fetches when the first visible position is within threshold of the end: with 10
                // items and item 6 first visible, 4 + 6 >= 10 triggers a load.
                if (!isLoading && Utils.exists(widget.LoadMoreLink) && threshold + pastVisibleItems >= totalItemCount) {
                    loadMoreListener.getData(widget.LoadMoreLink);
                }
            }
        }
    };

    public WidgetView(Context context) {
        super(context);
        this.context = context;
        initializeView();
    }

    public WidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initializeView();
    }

    public WidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initializeView();
    }

    /**
     * Call before initialize to override the widget's own style; initialize keeps a design already
     * set.
     */
    public WidgetView setStyle(String style) {
        design = new Design(style);
        return this;
    }

    /**
     * Order matters: setAdapter needs design, and it fills posts before setupRecycler counts them
     * for loadMoreVisible.
     */
    public WidgetView initialize(Widget widget) {
        this.widget = widget;
        // Shows the title only when the widget has posts or terms; otherwise setTitle hides the
        // header.
        setTitle(Utils.exists(this.widget.Posts) || Utils.exists(this.widget.Terms) ? this.widget.Title : "");
        if (design == null) setStyle(widget.Style);
        setAdapter();
        setupRecycler();
        return this;
    }

    /**
     * Inflates the widget layout and looks up its child views.
     */
    private void initializeView() {

        // widgetLayout is set by its field initializer, which runs before the constructor body, so
        // it is ready here.
        inflate(context, widgetLayout, this);

        if (widget != null && widget.ViewOptions != null && Utils.exists(widget.ViewOptions.itembackground))
            setBackgroundColor(Color.parseColor(widget.ViewOptions.itembackground));

        recyclerView = findViewById(R.id.recycler);
        progressBar = findViewById(R.id.progress_bar);
        loadMoreButton = findViewById(R.id.load_more_button);
        title = findViewById(R.id.title);
        titleMore = findViewById(R.id.title_more);
        header = findViewById(R.id.header);
    }

    public void setTitle(String text) {
        if (title == null) return;

        // The argument only decides show or hide; the text shown always comes from
        // widget.getTitle().
        if (Utils.exists(text)) {
            title.setText(widget.getTitle());
            // The title takes the widget background color when the resource flag is on.
            if (widget.ViewOptions != null && Utils.exists(widget.ViewOptions.itembackground) && MyApp.ACTIVITY.getResources().getBoolean(R.bool.widget_title_bg_follows_bg_color))
                title.setBackgroundColor(Color.parseColor(widget.ViewOptions.itembackground));
        } else {
            if (header != null) header.setVisibility(GONE);
        }
    }

    public WidgetView setupRecycler() {
        // The button is allowed only with more than one post; horizontal layouts below turn it off
        // and page by scrolling instead.
        loadMoreVisible = Utils.exists(posts) && posts.size() > 1;

        // TOP by default; horizontal layouts switch to START, which picks the snap edge below.
        int headerGravity = Gravity.TOP;

        switch (design.layoutType) {

            case VerticalList:
                layoutManager = new LinearLayoutManager(context);
                recyclerView.setNestedScrollingEnabled(false);
                break;

            case Staggered:
                layoutManager = new StaggeredGridLayoutManager(design.numColumns, StaggeredGridLayoutManager.VERTICAL);

                break;
            case HorizontalList:
            case SliderBig:
                loadMoreVisible = false;
                headerGravity = Gravity.START;
                layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setScrollbarFadingEnabled(true);
                recyclerView.setNestedScrollingEnabled(true);
                recyclerView.addOnScrollListener(this.scrollListener);
                break;

            case VerticalCarousel:
                layoutManager = new CenterZoomLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                break;

            case HorizontalCarousel:
                // The carousel shows at most two items, zooms them by position and centers an item
                // when scrolling stops; the page indicator is set up as well.
                layoutManager = new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL);
                ((CarouselLayoutManager) layoutManager).setPostLayoutListener(new CarouselZoomPostLayoutListener());
                ((CarouselLayoutManager) layoutManager).setMaxVisibleItems(2);
                recyclerView.setHasFixedSize(true);
                recyclerView.addOnScrollListener(new CenterScrollListener());
                setPageIndicatorVisibility();
                break;

            // Any other layout type becomes a grid with the design's column count.
            default:
                layoutManager = new GridLayoutManager(context, design.numColumns);
                recyclerView.setNestedScrollingEnabled(false);
        }


        // Snaps items to the top edge for vertical layouts or to the start edge for horizontal
        // ones.
        SnapHelper startSnapHelper = new GravitySnapHelper(headerGravity == Gravity.TOP ? Gravity.TOP : Gravity.START);
        layoutManager.isAutoMeasureEnabled();

        recyclerView.setLayoutManager(layoutManager);
        startSnapHelper.attachToRecyclerView(recyclerView);
        return this;
    }

    private void setAdapter() {
        // Builds the adapter around the shared posts list, passing the widget's load-more link and
        // nav path.
        adapter = new PostsAdapter(posts, context, true, design.isTight, widget.ViewOptions, design.styles, widget.LoadMoreLink, widget.nav);

        if (design.isSchedule) {
            adapter.setIsSchedule(true);
        }

        recyclerView.setAdapter(adapter);


        // Post source in order: a single Post, then the Posts list, then a fetch from MoreLink;
        // with none of these the whole view is hidden.
        if (widget.Post != null) {
            posts.add(widget.Post);
            adapter.notifyDataSetChanged();
        } else if (widget.Posts != null) {
            posts.addAll(widget.Posts);
            adapter.notifyDataSetChanged();
        } else if (Utils.exists(widget.MoreLink)) { // no posts available in data, fetch from API
            loadMoreListener.getData(widget.MoreLink);
        } else {
            setVisibility(View.GONE);
        }

    }

    private void setPageIndicatorVisibility() {
        // Stretches this view to fill its parent in both directions.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View pageIndicator = findViewById(R.id.page_indicator);
        // Layouts without a page indicator skip this step.
        if (pageIndicator == null) return;

        pageIndicator.setVisibility(VISIBLE);

        // Two indicator types are handled; each is attached to the recycler so it tracks the
        // current item.
        if (pageIndicator instanceof IndefinitePagerIndicator) {
            ((IndefinitePagerIndicator) pageIndicator).attachToRecyclerView(recyclerView);
        } else if (pageIndicator instanceof RecyclerViewIndicator) {
            RecyclerViewIndicator mIndicator = (RecyclerViewIndicator) pageIndicator;
            mIndicator.setRecyclerView(recyclerView);
            mIndicator.forceUpdateItemCount();
        }
    }
}
