/*
 * Shows a page of widgets in a vertical container, either from widgets handed over in a bundle or
 * from a page fetched through ApiHelper. The inflated layout is kept across view recreation and
 * detached from its old parent before reuse. When a page arrives, onDataReady stores it and
 * schedules generateWidgets, which rebuilds the container from web views, galleries, WidgetViewOld
 * rows and per-widget ads. Scrolling sends up, down and top broadcasts to the activity, and
 * reaching the bottom asks the last added WidgetViewOld to load more. Screen tracking starts once
 * the page carries JsonLD and repeats on every resume.
 */
package com.obvelin.tv.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.google.gson.reflect.TypeToken;
import com.obvelin.tv.MyApp;
import com.obvelin.tv.R;
import com.obvelin.tv.activities.BaseMainActivity;
import com.obvelin.tv.anlytics.Classification;
import com.obvelin.tv.anlytics.FirebaseHelper;
import com.obvelin.tv.anlytics.Referral;
import com.obvelin.tv.enums.AdsType;
import com.obvelin.tv.helpers.AdsHelper;
import com.obvelin.tv.helpers.ApiHelper;
import com.obvelin.tv.models.widget.Page;
import com.obvelin.tv.models.widget.Widget;
import com.obvelin.tv.utils.Utils;
import com.obvelin.tv.widgets.GalleryLayout;
import com.obvelin.tv.widgets.Styles;
import com.obvelin.tv.widgets.WidgetViewOld;

import java.util.ArrayList;
import java.util.List;

public class PageFragment extends BaseDialogFragment {
    private LinearLayout widgetsContainer;

    /**
     * Most recent WidgetViewOld added to the container and the target of load-more at the bottom;
     * it is only replaced when another WidgetViewOld is added.
     */
    WidgetViewOld lastWidget;
    /**
     * Last measured content height, returned as is by getHeight while scrollView is null.
     */
    int height = 0;
    /**
     * Set only in generateWidgets when the page has JsonLD; until then track() does nothing,
     * onResume included.
     */
    boolean canTrack = false;
    /**
     * Makes generateWidgets track only on its first build with JsonLD; later screen views come
     * from onResume.
     */
    private boolean tracked = false;
    FirebaseHelper firebaseHelper;
    private NestedScrollView scrollView;

    /**
     * Cache List of loaded AdsBlock
     */
    private List<String> loadedAds = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before inflating, because mainLayout is non-null afterwards and the bottom listener
        // must be added only on the first pass.
        boolean newLayout = mainLayout == null;
        if (mainLayout == null) {
            mainLayout = (ViewGroup) inflater.inflate(R.layout.fragment_widgets_listing, container, false);
        } else {
            // A kept layout may still sit in the previous container, and adding a view that
            // already has a parent throws IllegalStateException.
            ViewGroup parent = (ViewGroup) mainLayout.getParent();
            if (parent != null) {
                parent.removeView(mainLayout);
            }
        }

        initializeFragment();
        widgetsContainer = mainLayout.findViewById(R.id.widgets_container);
        progressBar = mainLayout.findViewById(R.id.progress_bar);
        initializeSwipeRefresh();
        scrollView = mainLayout.findViewById(R.id.main_nested_scroll_view);
        scrollView.setNestedScrollingEnabled(false);
        // Direction comes from comparing scrollY with oldScrollY, so equal values send nothing,
        // and the top broadcast is sent only while moving up to exactly 0.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (activity != null) {
                if (scrollY < oldScrollY) {
                    activity.sendBroadcast(new Intent(BaseMainActivity.SCROLL_UP_RECEIVER));
                    if (scrollY == 0)
                        activity.sendBroadcast(new Intent(BaseMainActivity.SCROLL_TOP_RECEIVER));

                } else if (scrollY > oldScrollY) {
                    activity.sendBroadcast(new Intent(BaseMainActivity.SCROLL_DOWN_RECEIVER));

                }
            }
        });

        // Load more items into the last widget once the bottom of the content is reached; added
        // once, as the listener stays on the window while the kept layout is shown again
        if (newLayout) scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            View view = scrollView.getChildAt(0);
            // Distance from the visible bottom to the content bottom, e.g. child bottom 3000, view
            // height 1080, scrollY 1920 gives 0 and triggers load-more.
            int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
            if (diff <= 0) {
                if (lastWidget != null) {
                    lastWidget.loadMore();
                }
            }

        });

        // Without a bundle nothing loads here, and initialize has to be called from outside.
        if (bundle != null) {
            initialize(bundle);
        }
        firebaseHelper = new FirebaseHelper(activity);
        return mainLayout;
    }

    /**
     * To be Called from External
     */
    public void initialize(Bundle bundle) {
        // With load_initial_widgets the widgets come from the bundle and are built at once;
        // otherwise the page is fetched over the network.
        loadInitial = bundle.getBoolean("load_initial_widgets", false);
        swipeToReloadEnabled = bundle.getBoolean("swipable");
        isDialog = bundle.getBoolean("isDialog");
        screenName = bundle.getString("screenName");
        nav = bundle.getString("nav_path");

        if (loadInitial) {
            page.widgets = (List<Widget>) bundle.getSerializable("widgets");
            generateWidgets();
        } else {
            // The page url doubles as the cache key, so each page is cached under its own address.
            cacheKey = url;
            getData("");
        }

        if (isDialog) {
            getDialog().setTitle(screenName);
        }
    }


    @Override
    public void getData(String requestUrl) {
        // The url field is passed to ApiHelper, and the anonymous TypeToken subclass keeps the
        // generic Page type for Gson; the result returns through onDataReady.
        ApiHelper.LoadPage(ApiHelper.getAPIUrl(url), cacheKey, this, new TypeToken<Page>() {
        }.getType());
    }

    private void generateWidgets() {

        // An empty or missing widget list leaves the views already in the container untouched.
        if (Utils.exists(page.widgets)) {
            widgetsContainer.removeAllViews();
            for (Widget widget : page.widgets) {
                if (widget == null)
                    continue;
                // A widget with neither Posts nor Content makes a view only for the webview style;
                // SolvemexTrending is skipped with its ad, and any other style falls through to ad
                // handling alone.
                if (!Utils.exists(widget.Posts) && !Utils.exists(widget.Content)) {
                    if (Styles.isEqual(widget.Style, "SolvemexTrending"))
                        continue;
                    if (Styles.isEqual(widget.Style, "webview")) {
                        String url = "";
                        if (widget.ViewOptions != null && Utils.exists(widget.ViewOptions.url))
                            url = widget.ViewOptions.url;
                        if (Utils.exists(url)) {
                            final WebView webView = new WebView(getActivity());
                            // Sized to the full display so the page fills one screen inside the
                            // scroll view.
                            webView.setLayoutParams(new LinearLayout.LayoutParams(getActivity().getWindowManager().getDefaultDisplay().getWidth(), getActivity().getWindowManager().getDefaultDisplay().getHeight()));
                            webView.getSettings().setJavaScriptEnabled(true);
                            webView.setWebViewClient(new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    // Loading the link here and returning true keeps navigation
                                    // inside this WebView.
                                    webView.loadUrl(url);
                                    return true; //True if the host application wants to leave the current WebView and handle the url itself, otherwise return false.
                                }
                            });
                            webView.setWebChromeClient(new WebChromeClient());
                            webView.loadUrl(url);
                            widgetsContainer.addView(webView);
                        }
                        // Webview widgets never reach the ad step, even when they have no url.
                        continue;
                    }
                } else {
                    // Each widget with content inherits the page navigation path from the bundle.
                    widget.nav = nav;
                    if (widget.isBigSlider()) {
                        GalleryLayout gallery = new GalleryLayout(MyApp.getSharedContext());
                        gallery.loadPosts(widget.Posts);
                        widgetsContainer.addView(gallery);
                    } else {
                        WidgetViewOld widgetView = new WidgetViewOld(MyApp.ACTIVITY);
                        widgetView.downloadAndLoad(widget, !Utils.exists(widget.getTitle()));
                        // The row is added and becomes lastWidget only if downloadAndLoad did not
                        // already attach it to a parent.
                        if (widgetView.getParent() == null) {
                            widgetsContainer.addView(widgetView);
                            lastWidget = widgetView;
                        }
                    }

                }
                // Interstitials load on every build, while other ads are shown only for widgets
                // without posts and once per widget Id, since isAdLoaded records each Id it sees.
                if (widget.Ad != null) {
                    if (widget.Ad.getType() == AdsType.INTERSTITIAL) {
                        AdsHelper.loadAdmobInterstitial(getActivity(), widget.Ad);
                    } else {
                        if (!Utils.exists(widget.Posts) && !isAdLoaded(widget.Id)) {
                            AdsHelper.handleAd(MyApp.ACTIVITY, widget.Ad, widgetsContainer);
                        }
                    }
                }
            }
            if (!tracked) {
                if (page.JsonLD != null) {
                    canTrack = true;
                    track();
                    tracked = true;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        track();
    }

    @Override
    public void onDataReady(Page page) {
        if (getActivity() != null && page != null) {
            this.page = page;
            if (this.page.info != null && Utils.exists(this.page.info.PageTitle)) {
                BaseMainActivity.setTitle(this.page.info.PageTitle, getActivity());
            }
            // Both tasks go to the main looper; the 200 ms build runs before the 450 ms scroll to
            // top.
            new Handler(Looper.getMainLooper()).postDelayed(this::generateWidgets, 200);
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(false);
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // Returns to the top of the new content and tells the activity it is scrolling up.
                scrollView.smoothScrollTo(0, 0);
                if (getActivity() != null)
                    getActivity().sendBroadcast(new Intent(BaseMainActivity.SCROLL_UP_RECEIVER));
            }, 450);

        }

    }


    public int getHeight() {
        // Measures the scroll view's first child, which must exist once the view is created.
        if (scrollView != null)
            height = scrollView.getChildAt(0).getHeight();
        return height;
    }

    /**
     * Check whether AdsBlock loaded or not !
     *
     * @param id AdsBlock id
     * @return true if AdsBlock is loaded previously and false otherwise
     */
    private boolean isAdLoaded(String id) {

        // Linear search; a miss records the id, so the first call for an id returns false and
        // every later one returns true.
        for (String loadedId : this.loadedAds) {
            if (loadedId.equals(id)) {
                return true;
            }
        }
        this.loadedAds.add(id);
        return false;

    }

    void track() {
        // Needs both the flag and JsonLD, so a page without JsonLD is never tracked.
        if (canTrack && page.JsonLD != null)
            firebaseHelper.trackScreen(page.JsonLD.title, Classification.main_page.name(), page.JsonLD.navigation, page.JsonLD.section, page.JsonLD.category, Referral.internal.name(), page.JsonLD.url);
    }
}
