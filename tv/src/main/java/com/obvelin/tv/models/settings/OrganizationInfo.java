/*
 * Gson-mapped organization details, loaded as AppSettings.aboutUs; JSON keys differ from field
 * names, so "YoutubeUrl" fills youtube.
 */
package com.obvelin.tv.models.settings;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrganizationInfo implements Serializable {
    @SerializedName("name")
    public String Name;
    @SerializedName("FacebookUrl")
    public String facebook;
    @SerializedName("YoutubeUrl")
    public String youtube;
    @SerializedName("TwitterUrl")
    public String twitter;
    @SerializedName("Copyright")
    public String Copyrights;
}
