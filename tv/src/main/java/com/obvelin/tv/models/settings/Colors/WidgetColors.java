/*
 * Holds color strings for a widget's header, body and load-more button.
 */
package com.obvelin.tv.models.settings.Colors;

public class WidgetColors {

    public String HeaderBg;

    public String HeaderTitleColor;

    public String BodyBg;

    public String LoadMoreBg;

    public String LoadMoreTextColor;


}
