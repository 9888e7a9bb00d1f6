/*
 * Carries a single URL string, which Gson writes under the key Url.
 */
package com.quavabex.network.remote

data class DeeplinkBody(
    val Url: String
)
