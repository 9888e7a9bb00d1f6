/*
 * Shows the full navigation menu in a list. onCreateView builds the view once, reuses mainLayout
 * when the fragment view is recreated, and sets the screen title each time. createView flattens
 * the configured menu from AppSettings into a single list that holds each parent followed by its
 * sub-menus. It binds that list to a FullMenuAdapter in a RecyclerView inside a NestedScrollView,
 * forwards the scroll direction as broadcasts, and wires the settings and privacy actions.
 * onResume logs a screen view.
 */
package com.obvelin.tv.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvelin.tv.MyApp;
import com.obvelin.tv.R;
import com.obvelin.tv.activities.BaseMainActivity;
import com.obvelin.tv.activities.SettingsActivity;
import com.obvelin.tv.adapters.FullMenuAdapter;
import com.obvelin.tv.anlytics.ButtonDestinationType;
import com.obvelin.tv.anlytics.ButtonName;
import com.obvelin.tv.anlytics.ButtonSection;
import com.obvelin.tv.anlytics.ButtonSubSection;
import com.obvelin.tv.anlytics.Classification;
import com.obvelin.tv.anlytics.FirebaseHelper;
import com.obvelin.tv.anlytics.Referral;
import com.obvelin.tv.helpers.CacheHelper;
import com.obvelin.tv.models.settings.AppSettings;
import com.obvelin.tv.models.settings.NavigationMenuItem;
import com.obvelin.tv.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FullMenuFragment extends Fragment {
    private NestedScrollView mainLayout;
    private List<NavigationMenuItem> dataSet;

    FirebaseHelper firebaseHelper;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        firebaseHelper = new FirebaseHelper(getActivity());
        // createView runs only on the first call, so later calls return the same NestedScrollView
        // and the same adapter data.
        if (mainLayout == null) {
            View view = inflater.inflate(R.layout.fragment_full_menu, container, false);
            createView(view);
        }
        // Set on every call, so the title is restored even when the cached layout is reused.
        BaseMainActivity.setTitle(getResources().getString(R.string.full_menu_title), getActivity());
        return mainLayout;
    }

    /**
     * Marks every top-level item as a parent, changing the input objects, and puts its sub-menus
     * right after it without changing them. For example, [A with subs a1, a2; B with none] becomes
     * [A, a1, a2, B].
     */
    private List<NavigationMenuItem> normalizeMenu(List<NavigationMenuItem> menus) {

        List<NavigationMenuItem> menusList = new ArrayList<>();

        for (NavigationMenuItem menu : menus) {
            menu.isParent = true;
            menusList.add(menu);

            if (Utils.exists(menu.subMenus)) {
                for (NavigationMenuItem subMenu : menu.subMenus) {
                    menusList.add(subMenu);
                }
            }
        }

        return menusList;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the view each time the fragment resumes, not only when it is first created.
        firebaseHelper.trackScreen(getResources().getString(R.string.full_menu_title),
                Classification.full_menu.name(),
                Classification.other.name(),
                Classification.menu.name(),
                "full",
                Referral.internal.name(),
                "/fullmenu");
    }

    private void createView(View view) {
        mainLayout = (NestedScrollView) view;

        mainLayout.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Only the direction is broadcast, and when scrollY equals oldScrollY no broadcast is
            // sent.
            if (scrollY < oldScrollY) {
                MyApp.getSharedContext().sendBroadcast(new Intent(BaseMainActivity.SCROLL_UP_RECEIVER));
            }
            if (scrollY > oldScrollY) {
                MyApp.getSharedContext().sendBroadcast(new Intent(BaseMainActivity.SCROLL_DOWN_RECEIVER));
            }
        });


        mainLayout.findViewById(R.id.notification_settings).setOnClickListener(v -> {
            // The click is tracked only while the fragment is attached, but the settings activity
            // is started in either case.
            if (getActivity() != null) {
                firebaseHelper.trackButtonClick(ButtonName.settings.name(), MyApp.ACTIVITY.getTitle().toString(), Classification.main_page, ButtonSection.body, ButtonSubSection.action_button, ButtonDestinationType.page, -1);
            }
            getActivity().startActivity(new Intent(getActivity(), SettingsActivity.class));
        });

        View privacyText = mainLayout.findViewById(R.id.privacy_text);
        // privacy_text is optional in the layout, so its handler is attached only when the view
        // exists.
        if (privacyText != null) {
            privacyText.setOnClickListener(v -> {
                Utils.ShowSheetDialog2(getActivity(), R.string.privacy_policy_title, R.string.privacy_policy, R.string.fa_lock, true, confirmButton -> {
                    // Confirming the sheet stores privacy_accepted as true, and closing it any
                    // other way stores nothing.
                    CacheHelper.setBoolean("privacy_accepted", true);
                }, R.string.confirm, R.string.fa_check);
            });
        }

        // If the settings, their Menus or a non-empty FullMenu are missing, dataSet is left as it
        // was, which is null on the first build, and the adapter receives that.
        if (AppSettings.getInstance() != null && AppSettings.getInstance().Menus != null && Utils.exists(AppSettings.getInstance().Menus.FullMenu))
            dataSet = normalizeMenu(AppSettings.getInstance().Menus.FullMenu);

        FullMenuAdapter adapter = new FullMenuAdapter(dataSet);

        RecyclerView recycler = mainLayout.findViewById(R.id.recycler);

        recycler.setLayoutManager(new LinearLayoutManager(MyApp.getSharedContext()));
        // The outer NestedScrollView does the scrolling, so the RecyclerView lays out all its rows
        // inside it.
        recycler.setNestedScrollingEnabled(false);
        recycler.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }
}
