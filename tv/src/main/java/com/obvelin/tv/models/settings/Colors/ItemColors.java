/*
 * Holds color values as strings for list items: background, text, title, meta and media icon.
 */
package com.obvelin.tv.models.settings.Colors;

public class ItemColors {

    public String Background;

    public String TextColor;

    public String MetaTextColor;

    public String MetaIconColor;

    public String TitleColor;

    public String MediaIconColor;

    public String MediaIconBg;

}
