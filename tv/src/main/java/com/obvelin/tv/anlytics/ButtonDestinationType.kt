/*
 * Values for the click event's dest_type parameter, logged by constant name.
 */
package com.obvelin.tv.anlytics

enum class ButtonDestinationType {
    page,
    post,
    action,
    gallery,
    video,
    image,
    audio
}
