/*
 * Content block of a page, holding its type, style, view options, posts, terms and an optional ad.
 * The helpers read these fields null-safely and return empty strings, false or zero instead of
 * failing when data is missing.
 */
package com.obvelin.tv.models.widget;

import com.obvelin.tv.enums.ColorType;
import com.obvelin.tv.models.post.Post;
import com.obvelin.tv.models.post.Term;
import com.obvelin.tv.models.settings.OctipulseAd;
import com.obvelin.tv.utils.Utils;

import java.io.Serializable;
import java.util.List;

public class Widget implements Serializable {
    public String Type;
    public String LoadMoreLink;
    public String Id;
    public String Title;
    public String Display;
    public String Style;
    public String MoreLink;
    public String MoreLinkPageTitle;
    public String Content;
    public ViewOptions ViewOptions;
    public List<Term> Terms;
    public Post Post;
    public List<Post> Posts;
    public OctipulseAd Ad;
    public int Order;

    public String nav;
    public String Location;
    public String Direction;


    public Widget() {
    }


    /**
     * Returns "" when there are no view options or their url is empty.
     */
    public String getWebViewURL() {
        return ViewOptions != null && Utils.exists(ViewOptions.url) ? ViewOptions.url : "";
    }

    /**
     * False when ViewOptions is null.
     */
    public boolean isDark() {
        return this.ViewOptions != null && this.ViewOptions.getColor() == ColorType.Dark;
    }

    /**
     * Prefers Title, then Display, then "".
     */
    public String getTitle() {
        if (Utils.exists(Title))
            return Title;
        else if (Utils.exists(Display))
            return Display;
        else
            return "";
    }

    /**
     * Case-insensitive exact match, so "Slider_Big" counts but "slider_big_2" does not.
     */
    public boolean isBigSlider() {
        return Utils.exists(Style) && Style.equalsIgnoreCase("slider_big");
    }

    public boolean isAd() {
        return Utils.exists(Style) && Style.equalsIgnoreCase("googleAd");
    }


    /**
     * Zero when Posts is null or fails Utils.exists.
     */
    public int postCount() {
        return Utils.exists(Posts) ? Posts.size() : 0;
    }

}
