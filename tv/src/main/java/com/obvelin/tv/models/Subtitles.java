/*
 * Gson-mapped subtitle track whose language name and track link come from the LanguageName and
 * TrackLink JSON fields.
 */
package com.obvelin.tv.models;

import com.google.gson.annotations.SerializedName;

public class Subtitles {

    @SerializedName("LanguageName")
    public String language;

    @SerializedName("TrackLink")
    public String url;

}
