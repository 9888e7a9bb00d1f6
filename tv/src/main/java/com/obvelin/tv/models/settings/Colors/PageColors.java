/*
 * Holds page-level color strings: primary, background and header title.
 */
package com.obvelin.tv.models.settings.Colors;

public class PageColors {

    public String PrimaryColor;

    public String Background;

    public String HeaderTitleColor;

}
