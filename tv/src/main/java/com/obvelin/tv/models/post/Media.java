/*
 * Gson-mapped media attachment of a post that works out lazily how it should be played.
 * getMediaType inspects type and the stream and embed ids once, and caches both the resulting
 * MediaType and playableLink. getPlayableLink, getUrl and isFile call it first for that side
 * effect. Fields without a serialized name, such as PostPublicURL, postID, Title, postThumbnail
 * and vastAds, are filled in by Post.getMainMedia, not by JSON.
 */
package com.obvelin.tv.models.post;

import com.google.gson.annotations.SerializedName;
import com.obvelin.tv.models.settings.OctipulseAd;
import com.obvelin.tv.utils.Utils;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class Media implements Serializable {

    @SerializedName("YoutubeId")
    public String YoutubeId;
    @SerializedName("SoundCloudId")
    public String SoundCloudId;
    @SerializedName("DailyMotionId")
    public String DailyMotionId;
    @SerializedName("Placement")
    public String Placement;
    @SerializedName("Description")
    public String Description;
    @SerializedName("Caption")
    public String Caption;
    @SerializedName("Type")
    public String type;
    @SerializedName("Duration")
    public String duration;
    @SerializedName("MediaUrl")
    public String mediaUrl;
    @SerializedName("Thumbnail")
    public String thumbnail;
    @SerializedName("OctividStream")
    public String Stream;
    public String PostPublicURL;
    public String postThumbnail;
    public String MangomoloStream;
    public String FlixStream;
    public boolean isLive = false;
    private MediaType mediaType = MediaType.NONE;
    public String postID;
    public String Title;
    @SerializedName("Subtitles")
    public String Subtitles;
    @SerializedName("OkruEmbed")
    public String okru;
    /**
     * Set from Post.getVastAds, which yields null when the post has no ads.
     */
    public List<OctipulseAd> vastAds;


    /**
     * Shuffles vastAds in place and takes the first entry, so each call can pick a different ad;
     * an empty or absent list gives an empty string.
     */
    public String getVastAd() {
        if (Utils.exists(vastAds)) {
            Collections.shuffle(vastAds);
            return vastAds.get(0).VideoUnits;
        }

        return "";

    }

    public Media() {
    }

    private String playableLink;

    /**
     * Presets mediaType to YouTube, so getMediaType skips resolution and keeps this embed link.
     */
    public Media(String youtube_id) {

        YoutubeId = youtube_id;
        type = "video";
        mediaType = MediaType.YouTube;
        playableLink = "https://www.youtube.com/embed/" + youtube_id;
        mediaUrl = "";

    }

    /**
     * getMediaType is called only to fill playableLink on first use; getUrl does the same.
     */
    public String getPlayableLink() {
        getMediaType();
        return playableLink;
    }

    public String getType() {
        return Utils.exists(type) ? type : "";
    }

    public String getUrl() {
        getMediaType();
        return playableLink;
    }

    public boolean isVideo() {
        if (!Utils.exists(type))
            return false;

        return type.equals("video");
    }

    public boolean isAudio() {

        if (!Utils.exists(type))
            return false;

        return type.equals("audio");
    }

    public boolean isImage() {

        if (!Utils.exists(type))
            return false;


        return type.equals("image");
    }

    /**
     * Adds the crop parameters with '&' when the thumbnail already has a query, e.g. "a.jpg?v=2"
     * becomes "a.jpg?v=2&quality=90&width=603&height=348"; otherwise it adds them with '?'.
     */
    public String getCoverImageCrop() {
        if (Utils.exists(thumbnail))
            return thumbnail + (thumbnail.contains("?") ? "&" : "?") + "quality=90&width=603&height=348";
        else
            return "";
    }

    /**
     * Resolution runs only while mediaType is NONE; later calls return the cached value even if
     * the fields change.
     */
    public MediaType getMediaType() {

        if (mediaType == MediaType.NONE) {
            // Defaults: the link is mediaUrl and the kind is Image, which stays for an absent type
            // and for any type the switch does not list.
            playableLink = mediaUrl;
            mediaType = MediaType.Image;

            switch (getType()) {
                case "live":
                case "video":


                    // Streams take priority in the order Stream, MangomoloStream, FlixStream; only
                    // when all three are absent does it fall back to embeds.
                    mediaType = MediaType.Stream;

                    if (Utils.exists(Stream)) {
                        playableLink = Stream;
                    }
                    else if(Utils.exists(MangomoloStream))
                    {
                        playableLink = MangomoloStream;
                    }
                    else if(Utils.exists(FlixStream))
                    {
                        playableLink = FlixStream;
                    }
                    else {

                        // Embed order is DailyMotion, then okru, then YouTube; with none of them
                        // the kind becomes Mp4 and the link stays mediaUrl.
                        mediaType = MediaType.Embed;

                        if (Utils.exists(DailyMotionId)) {

                            playableLink = "http://www.dailymotion.com/embed/video/" + DailyMotionId;
                        }
                        else if (Utils.exists(okru)) {
                            playableLink = okru;

                        } else if (Utils.exists(YoutubeId)) {

                            mediaType = MediaType.YouTube;
                            playableLink = "https://www.youtube.com/embed/" + YoutubeId;
                        } else {

                            mediaType = MediaType.Mp4;

                        }


                    }
                    break;



                case "audio":

                    // With a SoundCloud id, the track id is placed into the SoundCloud player
                    // embed URL; otherwise it is an Mp3 played from mediaUrl.
                    if (Utils.exists(SoundCloudId)) {

                        mediaType = MediaType.Embed;
                        playableLink = "https://w.soundcloud.com/player/?url=https%3A//api.soundcloud.com/tracks/" + SoundCloudId + "&amp;auto_play=false&amp;hide_related=false&amp;show_comments=true&amp;show_user=true&amp;show_reposts=false&amp;visual=true";
                    } else {

                        mediaType = MediaType.Mp3;
                    }


                    break;

                // Files keep mediaUrl as their link and are the only kind isFile reports.
                case "file":
                    mediaType = MediaType.External;
                    break;

            }
        }

        return mediaType;
    }


    public boolean isFile() {

        getMediaType();
        return mediaType == MediaType.External;
    }

}
