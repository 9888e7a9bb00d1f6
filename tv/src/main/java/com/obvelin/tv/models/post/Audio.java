/*
 * Serializable audio item holding a URL, track title, post title and thumbnail, plus a static
 * helper that picks the playable audio out of a list of posts. The helper works on Media rather
 * than Audio. It asks each Post for its main media, which Post.getMainMedia fills with the post's
 * title, link and ads, and keeps those whose type is "audio".
 */
package com.obvelin.tv.models.post;

import com.obvelin.tv.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Audio implements Serializable {

    private String url;



    private String title;

    private String postTitle;

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    private String thumbnail;

    public Audio(String audio_url, String title, String post_title, String thumbnail) {

        url = audio_url;
        this.title = title;
        this.postTitle=post_title;
        this.thumbnail = thumbnail;
    }



    /**
     * Returns null, not an empty list, when posts is absent, and skips posts that have no main
     * media.
     */
    public static ArrayList<Media> postAudioMapper(List<Post> posts) {

        if (Utils.exists(posts)) {
            ArrayList<Media> list = new ArrayList<>();
            Media media;
            for (Post post : posts) {

                media = post.getMainMedia();

                if (media != null && media.isAudio())
                    list.add(media);
            }

            return list;
        } else
            return null;
    }

    public String getURL() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

}
