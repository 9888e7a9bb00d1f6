/*
 * Holds color strings for a post's description block, title, subtitle and meta text and icons.
 */
package com.obvelin.tv.models.settings.Colors;

public class PostColors {

    public String DescriptionBg;

    public String DescriptionColor;

    public String SubtitleColor;

    public String TitleColor;

    public String MetaIconColor;

    public String MetaTextColor;

}
