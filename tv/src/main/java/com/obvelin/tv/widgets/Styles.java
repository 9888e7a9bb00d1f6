package com.obvelin.tv.widgets;

/** Widget style names as the server sends them. */
public class Styles {

    public static boolean isEqual(String style, String name) {
        return style != null && style.trim().equalsIgnoreCase(name);
    }
}
