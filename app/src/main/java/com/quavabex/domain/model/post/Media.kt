/*
 * Holds one media item's url, thumbnail, kind and provider, and is Java-serializable.
 */
package com.quavabex.domain.model.post

import java.io.Serializable

data class Media(
    val url: String,
    val thumbnail: String,
    val type: MediaType,
    val provider: ProviderEnum
) : Serializable
