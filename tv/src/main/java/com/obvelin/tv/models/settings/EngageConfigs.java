/*
 * Gson-filled engage settings; APIURL is read by AppSettings.getEngageUrl and getEngageAPIURL.
 */
package com.obvelin.tv.models.settings;

public class EngageConfigs {

    public String APIURL;
    public int ChannelID;
    public boolean HasLogin;
    public String ImageExtensions;
    public String VideoExtensions;
    public long MaxVideoSize;
    public long MaxImageSize;
    public String ParticipationApiUrl;

}
