/*
 * Maps style names to item and widget layout pairs held in a static map that is built lazily. Only
 * "list" is registered, so every lookup resolves to the list layouts.
 */
package com.obvelin.tv.models.widget;

import com.obvelin.tv.R;

import java.util.HashMap;
import java.util.Map;

public class Style {
    public int itemLayout, widgetLayout;
    public boolean isTight;
    private static Map<String, Style> defaultStyles;

    public Style(boolean isTight, int itemLayout, int widgetLayout) {
        this.isTight = isTight;
        this.itemLayout = itemLayout;
        this.widgetLayout = widgetLayout;
    }

    /**
     * The viewOptions argument is not read; a name missing from the map falls back to "list".
     */
    public static Style parseStyle(String style, ViewOptions viewOptions) {
        Style mstyle = initializeDefaultStyles().get(style);
        return mstyle == null ? initializeDefaultStyles().get("list") : initializeDefaultStyles().get(style);
    }

    /**
     * Creates the map once on first call; later calls return the same instance.
     */
    public static Map<String, Style> initializeDefaultStyles() {
        if (defaultStyles == null) {
            defaultStyles = new HashMap<>();
            defaultStyles.put("list", new Style(false, R.layout.item_list, R.layout.widget_content));
        }

        return defaultStyles;


    }


}
