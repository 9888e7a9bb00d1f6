/*
 * Holds the day and night color sets and the load-more position read from JSON.
 */
package com.obvelin.tv.models.settings;

import com.google.gson.annotations.SerializedName;
import com.obvelin.tv.enums.LoadMorePosition;
import com.obvelin.tv.models.settings.Colors.ColorMode;

public class AppStyle {

    public ColorMode MainMode;

    public ColorMode NightMode;

    @SerializedName("LoadMorePosition")
    public String loadMore;

    /**
     * Only "header", in any letter case, gives Header; any other text or null gives Footer.
     */
    public LoadMorePosition getLoadMorePosition() {
        return "header".equalsIgnoreCase(loadMore) ? LoadMorePosition.Header : LoadMorePosition.Footer;
    }

}
