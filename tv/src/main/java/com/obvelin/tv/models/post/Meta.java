/*
 * Gson-mapped metadata entry of a post, carrying a display role, icon, order and codes. getTitle
 * and getValue fall back from Title to Display and then to an empty string. getRoleType turns the
 * free-text Role into a RoleType so that callers can switch on it.
 */
package com.obvelin.tv.models.post;

import com.google.gson.annotations.SerializedName;
import com.obvelin.tv.utils.Utils;

import java.io.Serializable;

public class Meta implements Serializable {


    @SerializedName("Key")
    public String Key;
    @SerializedName("icon")
    public String Icon;

    @SerializedName("Role")
    public String Role;
    @SerializedName("order")
    public int Order;
    @SerializedName("Codes")
    public String Codes;

    @SerializedName("Display")
    public String Display;

    @SerializedName("Value")
    public String Value;

    @SerializedName("title")
    public String Title;

    public String getTitle() {


        return Utils.exists(Title) ? Title : Utils.exists(Display) ? Display : "";

    }

    public String getValue() {

        return Utils.exists(Title) ? Title : Utils.exists(Display) ? Display : "";

    }

    /**
     * Matching ignores case, so "Map" gives Map; an absent or unrecognized role gives Display.
     */
    public RoleType getRoleType() {

        if (!Utils.exists(Role))
            return RoleType.Display;


        switch (Role.toLowerCase()) {

            case "link":

                return RoleType.Link;

            case "map":

                return RoleType.Map;
            case "icon":


                return RoleType.Icon;
            case "youtube":

                return RoleType.YouTube;
            default:
                return RoleType.Display;

        }


    }


    /**
     * Ways a meta entry can be presented; Display is the fallback.
     */
    public enum RoleType {

        Link,
        Display,
        Icon,
        YouTube,
        Map
    }

}
