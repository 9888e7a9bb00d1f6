/*
 * Base DialogFragment that gives the Page RequestListener callbacks empty bodies and supplies
 * shared pieces for subclasses. It reads the url argument, shows an interstitial on every pause,
 * and can set up pull-to-refresh that clears the cached entry under cacheKey and reloads the Page
 * through ApiHelper. setProgressVisibility keeps isLoading, the progress view and the refresh
 * spinner in step. initializeFragment must run before a refresh so url is set, and mainLayout must
 * be assigned before initializeSwipeRefresh.
 */
package com.obvelin.tv.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.reflect.TypeToken;
import com.obvelin.tv.R;
import com.obvelin.tv.helpers.AdsHelper;
import com.obvelin.tv.helpers.ApiHelper;
import com.obvelin.tv.helpers.CacheHelper;
import com.obvelin.tv.interfaces.RequestListener;
import com.obvelin.tv.models.widget.Page;

import java.util.List;

public class BaseDialogFragment extends DialogFragment implements RequestListener<Page> {
    protected Page page = new Page();
    protected Activity activity;
    Bundle bundle;

    String screenName = "", nav = "";
    String cacheKey, url;
    SwipeRefreshLayout swipeRefreshLayout;

    View progressBar;
    protected ViewGroup mainLayout;
    int requestCount = 0;
    boolean swipeToReloadEnabled = true, isDialog = false, loadInitial = false, isLoading = false;


    /**
     * url stays null when there are no arguments or no "url" key.
     */
    private void initializeFromBundle() {
        bundle = getArguments();

        if (bundle != null) {
            url = bundle.getString("url");
        }
    }

    @Override
    public void onPause() {
        // Runs before super.onPause(), so the interstitial request is made on each pause while the
        // activity is still available.
        AdsHelper.showInterstitial(getActivity());
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Captures the host activity first, then reads the arguments.
     */
    void initializeFragment() {

        activity = getActivity();

        initializeFromBundle();



    }


    protected void initializeSwipeRefresh() {
        swipeRefreshLayout = mainLayout.findViewById(R.id.activity_main_swipe_refresh_layout);
        if (swipeRefreshLayout != null) {
            // The spinner starts at 150 px and pulls down to 200 px from the top.
            swipeRefreshLayout.setProgressViewOffset(false, 150, 200);
            swipeRefreshLayout.setColorSchemeResources(
                    R.color.pull_to_refresh_1,
                    R.color.pull_to_refresh_2,
                    R.color.pull_to_refresh_3);
            swipeRefreshLayout.setOnRefreshListener(() -> {
                // Resets the request counter so the reload counts as a first request.
                requestCount = 0;
                // Overwrites the cached entry under cacheKey with an empty string before
                // requesting the page again, and this fragment receives the result as the
                // listener.
                CacheHelper.setString(cacheKey, "");
                ApiHelper.LoadPage(ApiHelper.getAPIUrl(url), cacheKey, this, new TypeToken<Page>() {
                }.getType());
            });
            // Read only at setup time; changing swipeToReloadEnabled afterwards does not enable or
            // disable the layout.
            swipeRefreshLayout.setEnabled(swipeToReloadEnabled);
        }
    }

    @Override
    public void onDataReady(List<Page> data, boolean isSourceCache) {

    }

    @Override
    public void onDataReady(Page data) {
    }

    @Override
    public void onResultEmpty() {
    }

    @Override
    public void setProgressVisibility(int visibility) {
        // Any value other than VISIBLE, whether INVISIBLE or GONE, counts as not loading and stops
        // the refresh spinner.
        isLoading = visibility == View.VISIBLE;
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
            if (!isDialog) {
                progressBar.setVisibility(visibility);
            }
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(visibility == View.VISIBLE);
        }
    }

    @Override
    public void onNoNewData() {
    }

    @Override
    public void getData(String requestUrl) {
    }

}
