package com.obvelin.tv.anlytics

/**
 * Referral sources in lowercase, so a constant's name can be passed as a plain source string.
 */
enum class Referral {
    whatsapp_business,
    whatsapp,
    google,
    facebook,
    twitter,
    internal,
    external,
    telegram,
    linkedin,
    messenger,
    notification,
    email,
    website,
    search,
    other
}
