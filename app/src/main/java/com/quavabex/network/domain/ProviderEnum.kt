/*
 * Declares four provider kinds as plain enum constants that carry no data or behavior.
 */
package com.quavabex.network.domain

enum class ProviderEnum{
    webview,
    shortWebview,
    image,
    stream
}
