/*
 * Turns posts or a single media entry into flat, serializable YouTubeItem records that a playlist
 * or player can iterate. The list overload keeps only posts whose main media is Embed, YouTube or
 * Mp4, and draws its fields from the post. The single-media overload wraps one entry
 * unconditionally. Constructor arguments come in a different order from the field declaration, so
 * callers must follow the parameter list.
 */
package com.obvelin.tv.models.post;

import com.obvelin.tv.helpers.MediaHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YouTubeItem implements Serializable {
    public String title, imageUrl, playlistImageUrl, url, youTubeId, postId;

    public YouTubeItem(String postId, String title, String imageUrl, String youTubeId, String playlistImageUrl, String url) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.playlistImageUrl = playlistImageUrl;
        this.postId = postId;
        this.url = url;
        this.youTubeId = youTubeId;
    }

    public static List<YouTubeItem> generateYouTubeItems(Media media) {
        List<YouTubeItem> youTubeItems = new ArrayList<>();
        // Always yields a one-element list; the media's own thumbnail fills playlistImageUrl and
        // its playable link is taken whatever its type.
        YouTubeItem youTubeItem = new YouTubeItem(media.postID, media.Title, media.getCoverImageCrop(), media.YoutubeId, media.postThumbnail, media.getPlayableLink());
        youTubeItems.add(youTubeItem);
        return youTubeItems;
    }

    /**
     * Posts without a main media or with another media type are skipped, so an empty or
     * all-skipped input returns an empty list.
     */
    public static List<YouTubeItem> generateYouTubeItems(List<Post> posts) {
        List<YouTubeItem> youTubeItems = new ArrayList<>();
        for (Post post : posts) {
            Media media = post.getMainMedia();
            if (media != null && (media.getMediaType() == MediaType.Embed || media.getMediaType() == MediaType.YouTube || media.getMediaType() == MediaType.Mp4)) {

                String playlistTitle = post.Title;
                String youTubeId = MediaHelper.getYouTube(post);
                String playlistImageUrl = post.getParentCoverImageCrop();
                String imageUrl = post.getCoverImageCrop();

                String url = null;
                // Given the filter above, this sets url only for Embed and Mp4 items, so YouTube
                // items keep a null url and rely on youTubeId.
                if (media.getMediaType() != MediaType.YouTube && media.getMediaType() != MediaType.Image && media.getMediaType() != MediaType.External) {
                    url = media.getPlayableLink();
                }
                // The post's PublicId and Title are used here, not the media's own id and title.
                youTubeItems.add(new YouTubeItem(post.PublicId, playlistTitle, imageUrl, youTubeId, playlistImageUrl, url));
            }
        }

        return youTubeItems;
    }
}
