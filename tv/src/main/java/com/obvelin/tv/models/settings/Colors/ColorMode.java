/*
 * Groups the color sets for pages, navigation menu, items, posts and widgets into one mode.
 */
package com.obvelin.tv.models.settings.Colors;

public class ColorMode {

    public PageColors PageColors;

    public NavigationMenuColors NavigationMenuColors;

    public ItemColors ItemColors;

    public PostColors PostColors;

    public WidgetColors WidgetColors;

}
