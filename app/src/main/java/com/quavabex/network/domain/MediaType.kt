/*
 * Enumerates four media kinds: image, video, audio and live.
 */
package com.quavabex.network.domain

enum class MediaType {
    Image, Video, Audio, Live
}
