package com.obvelin.tv.anlytics

/**
 * Screen classes sent as screen_class in click events. Each constant's name is the logged value.
 */
enum class Classification {
    main_page,
    details_page,
    splash_screen,
    welcome_page,
    youtube,
    full_menu,
    player,
    other,
    menu,
    image_viewer,
    webview,
    octivid,
    search_page,
    audio_player,
    settings_page,
    deeplink_page,
    rating
}
