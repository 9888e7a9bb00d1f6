/*
 * Lists notification topics through a SettingsAdapter backed by a single dataset list. The content
 * view is built once by createView, from onCreateDialog or onCreateView, whichever runs first, and
 * kept in mainLayout. Topics come either from AppSettings, the default, or from the topics
 * endpoint with a bounded retry, and each non-empty network result replaces the list. Shown as a
 * dialog, it is sized from popup dimensions and tracked as the settings screen on resume.
 */
package com.obvelin.tv.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.obvelin.tv.MyApp;
import com.obvelin.tv.R;
import com.obvelin.tv.activities.BaseMainActivity;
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

public class SettingsFragment extends DialogFragment implements RequestListener<NotificationTopicItem> {

    private List<NotificationTopicItem> dataset = new ArrayList<>();
    private SettingsAdapter adapter;
    private ProgressBar progressBar;
    private int requestCount = 0;
    private NestedScrollView mainLayout = null;
    FirebaseHelper firebaseHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        firebaseHelper = new FirebaseHelper(getActivity());
        // Inflates without a parent when the dialog is created first; onCreateView then finds
        // mainLayout set and returns the same view.
        if (mainLayout == null) {
            View view = View.inflate(getContext(), R.layout.fragment_settings, null);
            createView(view);

        }
        View closeButton = mainLayout.findViewById(R.id.close_button);
        if (closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(v -> dismiss());
        }
        if (getActivity() != null) {
            BaseMainActivity.setTitle(getResources().getString(R.string.notifications_action), getActivity());
        }
        // Back and outside taps do not dismiss, so the close button is the way out when the layout
        // has one.
        setCancelable(false);
        // DialogFragment's default dialog receives the view later returned by onCreateView.
        return super.onCreateDialog(savedInstanceState);
    }

    private void createView(View view) {
        mainLayout = view.findViewById(R.id.nested_scroll_view);
        mainLayout.setNestedScrollingEnabled(false);
        mainLayout.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (scrollY < oldScrollY) {
                MyApp.getSharedContext().sendBroadcast(new Intent(BaseMainActivity.SCROLL_UP_RECEIVER));
            }

            if (scrollY > oldScrollY) {
                MyApp.getSharedContext().sendBroadcast(new Intent(BaseMainActivity.SCROLL_DOWN_RECEIVER));
            }
        });

        adapter = new SettingsAdapter(dataset);
        RecyclerView recycler = mainLayout.findViewById(R.id.recycler);
        progressBar = mainLayout.findViewById(R.id.progress_bar);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.setNestedScrollingEnabled(false);
        recycler.setAdapter(adapter);

        Bundle args = getArguments();
        // With no arguments the stored topics are used; arguments without the loadDefaultItem key
        // fall back to the network request.
        boolean loadDefaultItem = args == null || args.getBoolean("loadDefaultItem");
        if (loadDefaultItem) {
            if (AppSettings.getInstance() != null && Utils.exists(AppSettings.getInstance().Topics)) {
                List<NotificationTopicItem> items = AppSettings.getInstance().Topics;
                dataset.addAll(items);
                adapter.notifyDataSetChanged();
            }
            // No request is made here, so the title and progress bar are hidden right away.
            mainLayout.findViewById(R.id.title).setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            getData("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mainLayout == null) {
            View view = inflater.inflate(R.layout.fragment_settings, container, false);
            createView(view);
        }
        return mainLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getDialog() is null when shown as a plain fragment, so both sizing and tracking are
        // skipped then.
        if (getDialog() == null)
            return;
        int width = getResources().getDimensionPixelSize(R.dimen.popup_width);
        int height = getResources().getDimensionPixelSize(R.dimen.popup_height);

        if (getDialog().getWindow() != null)
            getDialog().getWindow().setLayout(width, height);
        firebaseHelper.trackScreen(getResources().getString(R.string.settings), Classification.settings_page.name(), "other", getResources().getString(R.string.settings), getResources().getString(R.string.settings), Referral.internal.name(), "/settings");

    }

    @Override
    public void getData(String url) {
        // Calls made while the count is 0, 1 or 2 send a request; the fourth shows a failure sheet
        // whose retry resets the count and tries again.
        if (requestCount++ > 2) { //Retry Exhausted
            Utils.ShowSheetDialog(MyApp.ACTIVITY, R.string.failed_to_connect, R.string.fa_plug, true, (v) -> {
                        requestCount = 0;
                        getData(url);
                    }, R.string.retry, R.string.fa_refresh
            );
            return;
        }
        // Always fetched from the web and stored under the topics key; results arrive in
        // onDataReady.
        ApiHelper.LoadData(ApiHelper.getAPIUrl("topics"), "topics", this, LoadMode.ONLY_WEB, new TypeToken<List<NotificationTopicItem>>() {
        }.getType());
    }

    @Override
    public void onNoNewData() {

    }

    @Override
    public void onResultEmpty() {

    }

    @Override
    public void onDataReady(List<NotificationTopicItem> data, boolean isSourceCache) {
        // A null or empty result keeps the topics already shown.
        if (data == null || data.isEmpty())
            return;
        // Clearing before adding makes each result replace the list instead of growing it.
        if (dataset != null && !dataset.isEmpty()) {
            dataset.clear();
        }
        dataset.addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDataReady(NotificationTopicItem data) {

    }

    @Override
    public void setProgressVisibility(int visibility) {
        // Relies on createView having set progressBar before the loader reports progress.
        progressBar.setVisibility(visibility);
    }
}
