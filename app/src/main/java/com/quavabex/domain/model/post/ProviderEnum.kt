/*
 * Defines a closed set of four provider kinds as enum constants.
 */
package com.quavabex.domain.model.post

enum class ProviderEnum {
    /**
     * Kotlin's valueOf matches these exact lowercase names, case-sensitively.
     */
    webview,
    shortWebview,
    image,
    stream
}
