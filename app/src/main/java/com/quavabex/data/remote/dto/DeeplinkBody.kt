/*
 * Request body for OctipulseApi.deeplink, holding a single Url string.
 */
package com.quavabex.data.remote.dto

data class DeeplinkBody(
    val Url: String,
)
