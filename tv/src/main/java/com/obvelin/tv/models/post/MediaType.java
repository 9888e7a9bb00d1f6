/*
 * Playback kinds that Media.getMediaType picks; NONE marks a media that has not been resolved yet.
 */
package com.obvelin.tv.models.post;

public enum MediaType {

    Image,
    Stream,
    Embed,
    Mp3,
    Mp4,
    External,
    YouTube,

    NONE
}
