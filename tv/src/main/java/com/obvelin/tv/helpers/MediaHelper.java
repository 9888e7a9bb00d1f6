package com.obvelin.tv.helpers;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.obvelin.o.services.audio.AudioServiceKt;
import com.obvelin.o.services.audio.AudioServiceViewModel;
import com.obvelin.tv.MyApp;
import com.obvelin.tv.R;
import com.obvelin.tv.activities.OctividPlayer;
import com.obvelin.tv.activities.WebViewActivity;
import com.obvelin.tv.activities.YouTubeActivity;
import com.obvelin.tv.models.post.Media;
import com.obvelin.tv.models.post.Post;
import com.obvelin.tv.models.post.YouTubeItem;
import com.obvelin.tv.models.widget.ViewOptions;
import com.obvelin.tv.utils.Utils;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Opens a media in its screen and builds picture urls.
 */
public class MediaHelper {

    // ---------------------------------------------------------------- pictures

    public static String generateImageURL(Media media, int quality, int width) {
        return generateImageURL(media, quality, width, null);
    }

    /**
     * The picture's url with the server's crop parameters, e.g. "a.png?quality=90&width=500";
     * a widget's cropsize "WxH" gives the width and height instead.
     */
    public static String generateImageURL(Media media, int quality, int width, ViewOptions viewOptions) {
        if (media == null) return "";
        String url = Utils.exists(media.thumbnail) ? media.thumbnail : media.mediaUrl;
        if (!Utils.exists(url)) return "";
        String size = "&width=" + width;
        if (viewOptions != null && Utils.exists(viewOptions.cropsize) && viewOptions.cropsize.matches("\\d+[xX]\\d+")) {
            String[] crop = viewOptions.cropsize.split("[xX]");
            size = "&width=" + crop[0] + "&height=" + crop[1];
        }
        return url + (url.contains("?") ? "&" : "?") + "quality=" + quality + size;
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
        Intent intent = new Intent(MyApp.getSharedContext(), WebViewActivity.class)
                .putExtra("url", url)
                .putExtra("post_title", title)
                .putExtra("enableZoom", enableZoom)
                .putExtra("isPortrait", isPortrait)
                .putExtra("showActionbar", showActionbar);
        start(intent);
    }

    public static void startImageViewerGallery(Post post) {
        startImageViewerGallery(post.Medias, 0);
    }

    public static void startImageViewerGallery(List<Media> images, int index) {
        if (!Utils.exists(images) || index < 0 || index >= images.size()) return;
        Media media = images.get(index);
        startWebView(media.mediaUrl, media.Caption, true, false, true);
    }

    public static void startImageViewer(String url, String title, String link) {
        if (Utils.exists(url)) startWebView(url, title, true, false, true);
    }

    /** A post's YouTube id: its main media's, else the one in the media's link. */
    public static String getYouTube(Post post) {
        Media media = post.getMainMedia();
        if (media == null) return "";
        return Utils.exists(media.YoutubeId) ? media.YoutubeId : extractYouTubeId(media.getPlayableLink());
    }

    /** The video id of a YouTube link (watch?v=, youtu.be/, embed/, v/, shorts/), else "". */
    public static String extractYouTubeId(String url) {
        if (!Utils.exists(url)) return "";
        Matcher matcher = YOUTUBE_LINK.matcher(url);
        return matcher.find() ? matcher.group(1) : "";
    }

    private static final Pattern YOUTUBE_LINK = Pattern.compile(
            "(?:youtube(?:-nocookie)?\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/|shorts/)|youtu\\.be/)([A-Za-z0-9_-]{11})");

    /** Opens a link outside the program. */
    public static void gotoURL(String url) {
        if (!Utils.exists(url)) return;
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** A feed's play button: the post at index with the posts around it, by its media's kind. */
    public static void startMedia(List<Post> posts, int index, String loadMore) {
        if (!Utils.exists(posts) || index < 0 || index >= posts.size()) return;
        Media media = posts.get(index).getMainMedia();
        if (media == null) return;
        switch (media.getMediaType()) {
            case Stream:
                startPlaylist(posts, index, loadMore);
                break;
            case YouTube:
            case Embed:
            case Mp4:
                startYouTubePlaylist(posts, index, loadMore);
                break;
            default:
                startMedia(media);
        }
    }

    /**
     * One media in the screen that its kind calls for: streams in OctividPlayer, YouTube, embeds
     * and mp4 in YouTubeActivity, mp3 in AudioService, images in the viewer, files downloaded.
     */
    public static void startMedia(Media media) {
        if (media == null) return;
        switch (media.getMediaType()) {
            case Stream:
                startStreamingPlayer(media);
                break;
            case YouTube:
            case Embed:
            case Mp4:
                startYoutube(media);
                break;
            case Mp3:
                Context context = MyApp.getSharedContext();
                if (MyApp.ACTIVITY != null)
                    new ViewModelProvider(MyApp.ACTIVITY).get(AudioServiceViewModel.class).startAudioFile(media, context);
                else
                    ContextCompat.startForegroundService(context, AudioServiceKt.getAudioServiceIntent(context, media));
                break;
            case External:
                download(media);
                break;
            default:
                startImageViewer(Utils.exists(media.mediaUrl) ? media.mediaUrl : media.thumbnail, media.Caption, media.PostPublicURL);
        }
    }

    /** A file media goes to the platform's DownloadManager. */
    private static void download(Media media) {
        if (!Utils.exists(media.mediaUrl)) return;
        Context context = MyApp.getSharedContext();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(media.mediaUrl))
                .setTitle(Utils.exists(media.Title) ? media.Title : Uri.parse(media.mediaUrl).getLastPathSegment())
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    // The players' intents carry the extras that OctividPlayer.createSingleMediaIntent /
    // createPlaylistIntent and YouTubeActivity.createVideoIntent / createVideosIntent put and
    // that the players read.
    private static Intent screen(Class<?> player) {
        return new Intent(MyApp.getSharedContext(), player);
    }

    public static void startPlaylist(List<Post> posts, int index, String loadMore) {
        start(screen(OctividPlayer.class)
                .putExtra("octipulse_play_type", OctividPlayer.PLAYLIST)
                .putExtra("loadMore", loadMore)
                .putExtra("index", index)
                .putExtra("posts", (Serializable) posts));
    }

    /** The series of the post id (its down relatives), or the peers on its page. */
    public static void startSeries(String id, String postId, boolean isSeries, String loadMore) {
        start(screen(OctividPlayer.class)
                .putExtra("octipulse_play_type", isSeries ? OctividPlayer.SERIES : OctividPlayer.PEERS)
                .putExtra("postid", id)
                .putExtra("loadMore", loadMore));
    }

    public static void startStreamingPlayer(Media media) {
        start(screen(OctividPlayer.class)
                .putExtra("octipulse_play_type", OctividPlayer.SINGLE)
                .putExtra("media", media));
    }

    public static void startYoutube(Media media) {
        start(screen(YouTubeActivity.class)
                .putExtra("media", (Serializable) YouTubeItem.generateYouTubeItems(media)));
    }

    /** The posts that YouTubeActivity can play, from the one at index. */
    public static void startYouTubePlaylist(List<Post> posts, int index, String loadMore) {
        if (!Utils.exists(posts)) return;
        List<YouTubeItem> items = YouTubeItem.generateYouTubeItems(posts);
        if (!Utils.exists(items)) return;
        start(screen(YouTubeActivity.class)
                .putExtra("index", YouTubeItem.generateYouTubeItems(posts.subList(0, Math.min(index, posts.size()))).size())
                .putExtra("loadMore", loadMore)
                .putExtra("media", (Serializable) items));
    }

    private static void start(Intent intent) {
        if (MyApp.ACTIVITY == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApp.getSharedContext().startActivity(intent);
    }
}
