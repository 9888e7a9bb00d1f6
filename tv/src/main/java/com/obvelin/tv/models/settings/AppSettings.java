/*
 * Holds the app configuration parsed with Gson from the cached JSON string under "configs_key",
 * shared through one lazily built static instance. Static helpers read menus, the engage API
 * address and the interstitial frequency from that instance and fall back to defaults when it or
 * its parts are missing.
 */
package com.obvelin.tv.models.settings;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.obvelin.tv.helpers.CacheHelper;
import com.obvelin.tv.models.notification.NotificationTopicItem;
import com.obvelin.tv.models.post.Meta;
import com.obvelin.tv.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AppSettings {
    /**
     * Stays null until a cached JSON string parses successfully.
     */
    private static AppSettings configs;
    @SerializedName("OrganizationInfo")
    public OrganizationInfo aboutUs;
    public List<Meta> SearchCategories;
    public Menus Menus;
    public List<NotificationTopicItem> Topics;
    public EngageConfigs EngageConfigs;
    public int InterstitialFrequency;

    public AppSettings() {
    }

    /**
     * Returns null when nothing is cached; a parse failure returns a new empty instance without
     * storing it, so the next call parses again.
     */
    public static AppSettings getInstance() {
        if (configs == null) {
            String jsonStrings = CacheHelper.getString("configs_key");
            if (Utils.exists(jsonStrings)) {
                Gson gson = new Gson();
                try {
                    configs = gson.fromJson(jsonStrings, AppSettings.class);
                } catch (Exception e) {
                    return new AppSettings();
                }
            }
        }
        return configs;
    }

    public static List<NavigationMenuItem> getTopMenu() {
        // Null when settings or menus are absent.
        return getInstance() != null && getInstance().Menus != null ? getInstance().Menus.TopMenu : null;
    }

    public static String getEngageAPIURL() {
        return getInstance() != null && getInstance().EngageConfigs != null ? getInstance().EngageConfigs.APIURL : "";
    }

    public static int getInterstitialFrequency() {
        // Values of zero or below, including a field absent from the JSON, give 4.
        return getInstance() != null && getInstance().InterstitialFrequency > 0 ? getInstance().InterstitialFrequency : 4;
    }


    public List<String> searchPrompt() {
        List<String> searchCategories = new ArrayList<String>();
        if (Utils.exists(SearchCategories)) {
            for (Meta meta : SearchCategories)
                searchCategories.add(meta.Display);
        }
        return searchCategories;

    }

    public String getSearchTypes(int position) {
        // Returns "" when there are no categories or position is at or past the list size.
        return (Utils.exists(SearchCategories) && position < SearchCategories.size()) ? SearchCategories.get(position).Codes : "";
    }

    public String getEngageUrl() {

        // Adds a trailing slash only when missing, so "api" becomes "api/" and "api/" stays
        // unchanged.
        if (EngageConfigs != null && Utils.exists(EngageConfigs.APIURL))
            return EngageConfigs.APIURL + (!EngageConfigs.APIURL.endsWith("/") ? "/" : "");

        return "";
    }

}
