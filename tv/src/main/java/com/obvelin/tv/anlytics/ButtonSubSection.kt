package com.obvelin.tv.anlytics

/**
 * Values for the click event's subsection parameter. Renaming a constant changes the text that
 * FirebaseHelper logs.
 */
enum class ButtonSubSection {
    action_button,
    audio_bubble,
    audio_button,
    media,
    tags,
    terms,
    search_type,
    menu_top,
    menu_full,
    menu_main,
    menu_sub,
    link,
    widget_item,
    widget_item_term,
    widget_item_media,
    widget_load_more,
    widget_more_page,
    setting_on,
    setting_off
}
