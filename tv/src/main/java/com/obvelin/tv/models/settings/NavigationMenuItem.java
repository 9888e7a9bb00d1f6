/*
 * Describes one navigation menu entry parsed by Gson, possibly with nested subMenus. The
 * predicates classify an entry from its url, icon or target string, so screens can decide how to
 * open it.
 */
package com.obvelin.tv.models.settings;

import com.google.gson.annotations.SerializedName;
import com.obvelin.tv.utils.Utils;

import java.io.Serializable;
import java.util.List;

public class NavigationMenuItem implements Serializable {
    /**
     * Has no annotation, so Gson fills it only from a key named "isParent", and it defaults to
     * false.
     */
    public boolean isParent = false;
    @SerializedName("Title")
    public String title;
    @SerializedName("Url")
    public String url;
    public String parent;
    @SerializedName("Order")
    public int order;
    @SerializedName("Target")
    public String target;
    @SerializedName("IsSpecial")
    public boolean isSpecial;

    @SerializedName("Icon")
    public String icon;
    @SerializedName("SubMenus")
    public List<NavigationMenuItem> subMenus;

    public NavigationMenuItem() {

    }

    public NavigationMenuItem(String title, String url, int order, String icon) {
        this.title = title;
        this.url = url;
        this.order = order;
        this.icon = icon;
    }

    /**
     * Matching is case-insensitive, so "PlaylistStream" is lowered to "playliststream" and gives
     * PlaylistStream; empty or unknown targets give Page.
     */
    public TargetEnum parseTarget() {
        if (!Utils.exists(target))
            return TargetEnum.Page;
        switch (target.toLowerCase()) {
            case "youtube":
                return TargetEnum.YouTube;
            case "details":
                return TargetEnum.Details;
            case "audio":
                return TargetEnum.Audio;
            case "player":
                return TargetEnum.Player;
            case "playlist":
                return TargetEnum.Playlist;
            case "web":
                return TargetEnum.Web;
            case "playliststream":
                return TargetEnum.PlaylistStream;
            default:
                return TargetEnum.Page;
        }
    }


    /**
     * Substring test, so any url containing "posts" anywhere counts.
     */
    public boolean isPosts() {
        return url != null && url.contains("posts");
    }

    public boolean isSettings() {
        return url != null && url.contains("settings");
    }

    public boolean isSearch() {
        // Unlike the substring tests, this needs the whole url to equal "search", ignoring case.
        return url != null && url.equalsIgnoreCase("search");
    }

    public boolean isWeb() {
        // The "http" prefix also covers "https", and "//" covers scheme-relative links.
        return url != null && (url.startsWith("http") || url.startsWith("//"));
    }

    public boolean isFavorites() {
        // Case-sensitive, so "favorite" in lower case does not match.
        return url != null && url.contains("Favorite");
    }

    /**
     * Decided by the icon, not the url.
     */
    public boolean isHome() {
        if (Utils.exists(this.icon) && this.icon.equalsIgnoreCase("home"))
            return true;
        return false;
    }

    public boolean isFullMenu() {
        // Matches urls that name the "m-full" menu key used in Menus.
        return url != null && url.contains("m-full");
    }

    public enum TargetEnum {
        Audio, Page, Details, Web, Player, YouTube, Playlist, PlaylistStream
    }


}
