/*
 * Holds color values as strings for navigation menu items, selected items, separators and the menu
 * footer.
 */
package com.obvelin.tv.models.settings.Colors;

public class NavigationMenuColors {

    public String ItemBg;

    public String ItemTitleColor;

    public String SelectedItemBg;

    public String SelectedItemTitleColor;

    public String SeparatorColor;

    public String FooterIconBg;

    public String FooterIconColor;

    public String FooterBg;

}
