/*
 * Shows a paged grid of posts, either from posts passed in the arguments bundle or by loading
 * pages from the url held by the base class. onCreateView reads the arguments, then either builds
 * the recycler at once or starts getData. Each loaded page comes back through onDataReady, which
 * builds the recycler on first use and appends posts. Scrolling near the end and pull-to-refresh
 * both ask for more, sharing isLoading and requestCount from the base class. When opened as a
 * dialog, onResume sizes the window and shows a header with a close button.
 */
package com.obvelin.tv.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.reflect.TypeToken;
import com.obvelin.tv.R;
import com.obvelin.tv.adapters.PostsAdapter;
import com.obvelin.tv.enums.AdsType;
import com.obvelin.tv.enums.LoadMode;
import com.obvelin.tv.helpers.AdsHelper;
import com.obvelin.tv.helpers.ApiHelper;
import com.obvelin.tv.helpers.CacheHelper;
import com.obvelin.tv.models.post.Post;
import com.obvelin.tv.models.settings.OctipulseAd;
import com.obvelin.tv.models.widget.Design;
import com.obvelin.tv.models.widget.Page;
import com.obvelin.tv.models.widget.ViewOptions;
import com.obvelin.tv.models.widget.Widget;
import com.obvelin.tv.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PostListFragment extends BaseDialogFragment {

    private PostsAdapter adapter = null;
    /**
     * Style name used to build the Design; when empty, onDataReady takes it from the first widget
     * of the page.
     */
    private String initialStyle = "";
    private GridLayoutManager gridlayoutManager;
    private LoadMode loadMode = LoadMode.CACHE_AND_STORE_WEB;
    /**
     * Set to 2 when posts arrive in the arguments; getData shows the retry sheet only while this
     * is 1.
     */
    private int loadState = 0;
    private int lastVisibleItem;
    private int totalItemCount;
    /**
     * Starting url, kept so a refresh can put url back after paging has moved it.
     */
    private String originalUrl;
    private OctipulseAd ad;
    private RecyclerView recyclerView;
    private List<Post> posts;
    private Design design;
    private ViewOptions viewOptions;
    /**
     * How many items from the end scrolling must reach before the next page is requested.
     */
    private int visibleThreshold = 4;

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mainLayout = (ViewGroup) layoutInflater.inflate(R.layout.fragment_posts_listing, viewGroup, false);

        initializeSwipeRefresh();
        initializeFragment();
        // originalUrl and cacheKey copy url before any paging changes it, so refresh and caching
        // keep using the first address.
        originalUrl = url;
        cacheKey = url;
        initialStyle = bundle.getString("initial_style");
        loadInitial = bundle.getBoolean("load_initial_posts");
        isDialog = bundle.getBoolean("isDialog");
        ad = (OctipulseAd) bundle.getSerializable("widget_ads");
        if (ad != null && ad.getType() == AdsType.INTERSTITIAL)
            interstitialAd = AdsHelper.loadAdmobInterstitial(getActivity(), ad);
        screenName = bundle.getString("screenName");
        nav = bundle.getString("nav_path");
        viewOptions = (ViewOptions) bundle.getSerializable("view_options");

        progressBar = mainLayout.findViewById(R.id.progress_bar);
        recyclerView = mainLayout.findViewById(R.id.recycler);

        // With preloaded posts the list is shown at once; otherwise getData loads the first page.
        // getData reads the url field, not its argument, so passing an empty string here does not
        // stop the load.
        if (loadInitial) {
            posts = (List<Post>) bundle.getSerializable("posts");
            posts.size();
            loadState = 2;
            setupRecycler();
        } else {
            posts = new ArrayList<Post>();
            getData("");
        }

        return mainLayout;
    }

    @Override
    protected void initializeSwipeRefresh() {
        swipeRefreshLayout = mainLayout.findViewById(R.id.activity_main_swipe_refresh_layout);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setProgressViewOffset(false, 150, 200);
            swipeRefreshLayout.setColorSchemeResources(
                    R.color.pull_to_refresh_1,
                    R.color.pull_to_refresh_2,
                    R.color.pull_to_refresh_3
            );
            // Refresh resets the retry counter and url, blanks the cached entry for this key and
            // swaps in a new empty list; because that list is empty, onDataReady then rebuilds the
            // adapter around it.
            swipeRefreshLayout.setOnRefreshListener(() -> {
                requestCount = 0;
                url = originalUrl;
                // remove cached data
                CacheHelper.setString(ApiHelper.generateKey(cacheKey), "");
                // clear posts
                posts = new ArrayList<Post>();
                // load data
                if (Utils.exists(url)) {
                    // Asks the web only, so the cache entry just blanked is not read back.
                    ApiHelper.LoadData(ApiHelper.getAPIUrl(url), cacheKey, 1, this, LoadMode.ONLY_WEB, new TypeToken<List<Widget>>() {
                    }.getType());

                }
            });
        }
    }

    public void setupRecycler() {
        design = new Design(initialStyle);
        boolean viewMore = true;

        adapter = new PostsAdapter(posts, getActivity(), viewMore, design.isTight, viewOptions, design.styles, "", nav);

        recyclerView.setAdapter(adapter);

        // Column count comes from the Design; onConfigurationChanged repeats this step.
        gridlayoutManager = Utils.generateGridLayout(getContext(), design);

        recyclerView.setLayoutManager(gridlayoutManager);

        recyclerView.setNestedScrollingEnabled(true);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = gridlayoutManager.getItemCount();
                lastVisibleItem = gridlayoutManager.findLastVisibleItemPosition();
                // Loads more once the last visible position is within visibleThreshold of the end:
                // with 20 items and item 16 visible, 20 <= 16 + 4, so getData runs. isLoading
                // stops a second request while one is running.
                if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                    getData(url);
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the grid manager so the column count suits the new configuration; the scroll
        // listener reads the field each time, so it follows the new manager.
        design = new Design(initialStyle);
        gridlayoutManager = Utils.generateGridLayout(getContext(), design);
        recyclerView.setLayoutManager(gridlayoutManager);
    }

    @Override
    public void onDataReady(Page page) {
        // Drops results that arrive after the fragment has left its activity, or when no page came
        // back.
        if (getActivity() == null || page == null) return;
        // Keeps a style already set; otherwise uses the first widget's style in lower case, else
        // an empty string. The page must carry at least one widget.
        initialStyle = Utils.exists(initialStyle) ? initialStyle : Utils.exists(page.widgets.get(0).Style) ? page.widgets.get(0).Style.toLowerCase() : "";
        // The adapter is built on the first data, and again after a refresh has replaced posts
        // with an empty list.
        if (adapter == null || posts.isEmpty()) setupRecycler();
        posts.addAll(page.widgets.get(0).Posts);
        adapter.notifyDataSetChanged();
        solvemexTrack();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isDialog) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Fixed height of 1300 pixels at full screen width.
            layoutParams.height = 1300;
            getDialog().getWindow().setLayout(layoutParams.width, layoutParams.height);
            mainLayout.findViewById(R.id.header_layout).setVisibility(View.VISIBLE);
            ((TextView) mainLayout.findViewById(R.id.title)).setText(screenName);
            mainLayout.findViewById(R.id.close).setOnClickListener(v -> {
                getDialog().dismiss();
            });
        }
    }

    @Override
    public void getData(String url) {
        // Post-increment: the sheet can appear from the fourth call on (counter already 3), and
        // only while loadState is 1. Its retry button resets the counter and calls again.
        if (requestCount++ > 2 && loadState == 1) {
            Utils.ShowSheetDialog(getActivity(), R.string.failed_to_connect, R.string.fa_plug, true, v -> {
                requestCount = 0;
                getData(url);
            }, R.string.retry, R.string.fa_refresh);
        } else if (Utils.exists(this.url)) {
            // Uses the url field rather than the parameter, and marks loading so the scroll
            // listener waits.
            ApiHelper.LoadPage(ApiHelper.getAPIUrl(this.url), cacheKey, this, new TypeToken<List<Widget>>() {
            }.getType());
            loadMode = LoadMode.ONLY_WEB;
            isLoading = true;
        } else {
            // With no url nothing loads, so the progress bar and refresh spinner are stopped.
            progressBar.setVisibility(View.GONE);
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(false);
        }
    }
}
