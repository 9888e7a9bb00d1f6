package com.obvelin.tv.anlytics

/**
 * Values for the click event's section parameter; FirebaseHelper logs each constant's name
 * unchanged.
 */
enum class ButtonSection {
    header,
    body,
    widget,
    footer,
    drawer,
    playlist
}
