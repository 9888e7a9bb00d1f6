/*
 * Lists notification topics in a vertical RecyclerView. onCreate takes them straight from
 * AppSettings when there are no extras or loadDefaultItem is true; otherwise getData asks
 * ApiHelper.LoadData for the cached "topics" list with this activity as listener. LoadData reports
 * through the RequestListener callbacks, and onDataReady replaces the shown list. getData counts
 * its attempts and, past three, offers a retry dialog that resets the count.
 */
package com.obvelin.tv.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.obvelin.tv.R;
import com.obvelin.tv.adapters.SettingsAdapter;
import com.obvelin.tv.anlytics.Classification;
import com.obvelin.tv.anlytics.FirebaseHelper;
import com.obvelin.tv.anlytics.Referral;
import com.obvelin.tv.enums.LoadMode;
import com.obvelin.tv.helpers.ApiHelper;
import com.obvelin.tv.interfaces.RequestListener;
import com.obvelin.tv.models.notification.NotificationTopicItem;
import com.obvelin.tv.models.settings.AppSettings;
import com.obvelin.tv.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends AppCompatActivity implements RequestListener<NotificationTopicItem> {

    FirebaseHelper firebaseHelper;

    RecyclerView recyclerView;

    ProgressBar progressBar;

    SettingsAdapter adapter;

    /**
     * cacheKey is initialised from url, so both are "topics".
     */
    String url = "topics", cacheKey = url;

    List<NotificationTopicItem> dataset = new ArrayList<>();

    /**
     * Attempts made by getData since the last retry; it is incremented on every call.
     */
    int requestCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        firebaseHelper = new FirebaseHelper(this);

        Utils.setSystemBarColor(this, R.color.page_background);
        Utils.setLightStatusBar(getWindow().getDecorView(), this);

        recyclerView = findViewById(R.id.recycler);
        progressBar = findViewById(R.id.progress_bar);
        adapter = new SettingsAdapter(dataset);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        Bundle extra = getIntent().getExtras();
        // A bundle that lacks the key reads as false, so any extras without loadDefaultItem=true
        // take the cache path.
        boolean loadDefaultItem = extra == null || extra.getBoolean("loadDefaultItem");

        if (loadDefaultItem) {
            if (AppSettings.getInstance() != null && Utils.exists(AppSettings.getInstance().Topics)) {
                final List<NotificationTopicItem> results = AppSettings.getInstance().Topics;
                dataset.addAll(results);
                adapter.notifyDataSetChanged();

            }
            // No request is made on this path, so the spinner is hidden at once.
            progressBar.setVisibility(View.GONE);
        } else {
            // load topics from cache
            getData("");
        }
    }

    @Override
    public void getData(String requestUrl) {

        // Post-increment compares the old value: calls with old values 0, 1 and 2 load, and the
        // fourth call (old value 3) shows the dialog. Retry resets the count to 0, so the next
        // getData loads again.
        if (requestCount++ > 2)
            Utils.ShowSheetDialog(
                    SettingsActivity.this,
                    R.string.failed_to_connect, R.string.fa_plug, true, view -> {

                        requestCount = 0;
                        //call get data method again
                        getData(requestUrl);
                    }, R.string.retry, R.string.fa_refresh);

        else {

            // ONLY_CACHE reads the stored list under cacheKey. The anonymous TypeToken subclass
            // keeps the generic List type for deserialization.
            ApiHelper.LoadData(ApiHelper.getAPIUrl(url), cacheKey,
                    SettingsActivity.this, LoadMode.ONLY_CACHE,
                    new TypeToken<List<NotificationTopicItem>>() {
                    }.getType());
        }
    }

    /**
     * Finishes the screen; the View parameter fits an XML onClick handler.
     */
    public void closeForm(View v) {
        finish();
    }

    @Override
    public void onDataReady(List<NotificationTopicItem> results, boolean isSourceCache) {
        // A null or empty result keeps the current list instead of clearing it.
        if (results == null || results.isEmpty()) {
            return;
        }
        if (dataset != null && !dataset.isEmpty()) {
            dataset.clear();
        }
        // Replaces the content in place, since the adapter holds this same list.
        dataset.addAll(results);
        adapter.notifyDataSetChanged();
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

    }

    /**
     * Reports the settings screen to analytics each time it resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        //track screen analytic

        firebaseHelper.trackScreen(
                getResources().getString(R.string.settings),
                Classification.settings_page.name(),
                "other",
                getResources().getString(R.string.settings),
                getResources().getString(R.string.settings),
                Referral.internal.name(), "/settings");
    }

    @Override
    public void onDataReady(NotificationTopicItem result) {

    }
}
