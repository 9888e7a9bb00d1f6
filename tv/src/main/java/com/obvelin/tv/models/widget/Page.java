/*
 * Page model parsed by Gson: "Blocks" become the widget list and "PageInfo" the nested Info.
 * getPageTitle returns "" unless the page, its info and a non-empty title all exist.
 */
package com.obvelin.tv.models.widget;

import com.google.gson.annotations.SerializedName;
import com.obvelin.tv.utils.Utils;

import java.util.List;

public class Page {
    public JSONLD JsonLD;
    @SerializedName("Blocks")
    public List<Widget> widgets;
    @SerializedName("PageInfo")
    public Info info;

    public static String getPageTitle(Page page) {
        if (page != null && page.info != null && Utils.exists(page.info.PageTitle))
            return page.info.PageTitle;
        else
            return "";
    }

    /**
     * Non-static inner class, so each Info instance is tied to an enclosing Page.
     */
    public class Info {
        public String PageTitle, PublicUrl, Id, PublicId, navPath;
    }

}
