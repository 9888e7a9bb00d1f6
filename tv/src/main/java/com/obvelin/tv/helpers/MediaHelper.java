package com.obvelin.tv.helpers;

import android.content.Context;
import android.content.Intent;

import com.obvelin.tv.MyApp;
import com.obvelin.tv.R;
import com.obvelin.tv.activities.WebViewActivity;
import com.obvelin.tv.models.post.Media;
import com.obvelin.tv.models.post.Post;
import com.obvelin.tv.models.widget.ViewOptions;
import com.obvelin.tv.utils.Utils;

import java.util.List;

/**
 * Opens a media in its screen and builds picture urls. The players (OctividPlayer,
 * YouTubeActivity) are not in this build yet: their starts come with the player issue.
 */
public class MediaHelper {

    // ---------------------------------------------------------------- pictures

    public static String generateImageURL(Media media, int quality, int width) {
        return generateImageURL(media, quality, width, null);
    }

    /** The picture's url with the server's crop parameters, e.g. "a.png?quality=90&width=500". */
    public static String generateImageURL(Media media, int quality, int width, ViewOptions viewOptions) {
        if (media == null) return "";
        String url = Utils.exists(media.thumbnail) ? media.thumbnail : media.mediaUrl;
        if (!Utils.exists(url)) return "";
        return url + (url.contains("?") ? "&" : "?") + "quality=" + quality + "&width=" + width;
    }

    /** The media that ViewOptions.coverimage names by placement, else the post's cover. */
    public static Media getCoverImage(Post post, ViewOptions viewOptions) {
        if (viewOptions != null && Utils.exists(viewOptions.coverimage) && Utils.exists(post.Medias)) {
            for (Media media : post.Medias)
                if (viewOptions.coverimage.equalsIgnoreCase(media.Placement))
                    return media;
        }
        return post.getCoverImage();
    }

    /** The icon glyph of a media's kind. */
    public static String generateMediaIcon(Media media) {
        Context context = MyApp.getSharedContext();
        if (media.isAudio()) return context.getString(R.string.fa_headphones);
        if (media.isImage()) return context.getString(R.string.fa_eye);
        return context.getString(R.string.fa_play_circle);
    }

    // ---------------------------------------------------------------- screens

    public static void startWebView(String url, String title, boolean enableZoom, boolean isPortrait, boolean showActionbar) {
        Context context = MyApp.getSharedContext();
        Intent intent = new Intent(context, WebViewActivity.class)
                .putExtra("url", url)
                .putExtra("post_title", title)
                .putExtra("enableZoom", enableZoom)
                .putExtra("isPortrait", isPortrait)
                .putExtra("showActionbar", showActionbar);
        if (MyApp.ACTIVITY == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startImageViewerGallery(Post post) {
        startImageViewerGallery(post.Medias, 0);
    }

    public static void startImageViewerGallery(List<Media> images, int index) {
        if (!Utils.exists(images) || index < 0 || index >= images.size()) return;
        Media media = images.get(index);
        startWebView(media.mediaUrl, media.Caption, true, false, true);
    }

    public static void startMedia(List<Post> posts, int index, String loadMore) {
        // player issue: OctividPlayer / YouTubeActivity / AudioService by the media's type
    }

    public static void startPlaylist(List<Post> posts, int index, String loadMore) {
        // player issue: OctividPlayer.createPlaylistIntent
    }

    public static void startSeries(String id, String postId, boolean isSeries, String loadMore) {
        // player issue: OctividPlayer SERIES / PEERS
    }

    public static void startStreamingPlayer(Media media) {
        // player issue: OctividPlayer.createSingleMediaIntent
    }

    public static void startYoutube(Media media) {
        // player issue: YouTubeActivity.createVideoIntent
    }
}
