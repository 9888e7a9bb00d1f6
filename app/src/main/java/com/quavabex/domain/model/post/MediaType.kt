/*
 * Lists the four media kinds a Media item can carry.
 */
package com.quavabex.domain.model.post

enum class MediaType {
    Image,
    Video,
    Audio,
    Live
}
