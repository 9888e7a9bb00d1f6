/*
 * Plain record of a post's stream and image, with playback progress against duration.
 */
package com.obvelin.tv.models.personalization;

public class WatchHistory {

    public String stream;

    public long progress;
    public long duration;
    public String postId;
    public String image;

}
