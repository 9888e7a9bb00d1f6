/*
 * Gson maps the keys "m-top", "m-main" and "m-full" to these three lists of navigation items;
 * AppSettings.getTopMenu reads TopMenu.
 */
package com.obvelin.tv.models.settings;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Menus {
    @SerializedName("m-top")
    public List<NavigationMenuItem> TopMenu;
    @SerializedName("m-main")
    public List<NavigationMenuItem> MainMenu;
    @SerializedName("m-full")
    public List<NavigationMenuItem> FullMenu;

    public Menus() {
    }
}
