/*
 * Per-widget display options parsed from JSON. The helpers turn the free-form action and colorMode
 * strings into ActionType and ColorType values, with defaults when the strings are empty or
 * unknown.
 */
package com.obvelin.tv.models.widget;

import com.obvelin.tv.enums.ActionType;
import com.obvelin.tv.enums.ColorType;
import com.obvelin.tv.utils.Utils;

import java.io.Serializable;

public class ViewOptions implements Serializable {
    public String action, cropsize, url, coverimage, colorMode, itembackground, imageratio, altStyle;
    public boolean hideDate = false, showUpRelative = true;
    public int count;


    public ViewOptions() {
    }

    /**
     * Trims and ignores case, so " PlaySeries " gives PLAYSERIES and "detailstab" gives
     * DETAILS_TABS.
     */
    public ActionType getActionType() {
        if (Utils.exists(this.action))
            if (action.trim().equalsIgnoreCase("playlist"))
                return ActionType.PLAYLIST;
            else if (action.trim().equalsIgnoreCase("imageviewer"))
                return ActionType.IMAGEVIEWER;
            else if (action.trim().equalsIgnoreCase("playpeers"))
                return ActionType.PLAYPEERS;
            else if (action.trim().equalsIgnoreCase("playseries"))
                return ActionType.PLAYSERIES;
            else if (action.trim().equalsIgnoreCase("detailstab"))
                return ActionType.DETAILS_TABS;
        // Reached when action is empty or matches none of the names above.
        return ActionType.DETAILS;
    }

    /**
     * Only "dark" in any case gives Dark; null, empty or other values give Light.
     */
    public ColorType getColor() {
        if (Utils.exists(colorMode) && colorMode.equalsIgnoreCase("dark"))
            return ColorType.Dark;
        else
            return ColorType.Light;
    }

}
