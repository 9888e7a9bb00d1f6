/*
 * Pairs a media item's display Uri with its full path and type string for a participation
 * submission.
 */
package com.obvelin.engage.models;

import android.net.Uri;

public class ParticipationMedia {
    public Uri displayUri;
    public String fullPath;
    public String mediaType;
    public ParticipationMedia(Uri displayUri,String fullPath,String mediaType){
        this.displayUri=displayUri;
        this.fullPath=fullPath;
        this.mediaType=mediaType;
    }



}
