/*
 * Maps a nullable media payload to the domain Media. The type string picks a MediaType, and that
 * type together with the provider string picks how the media is shown. Placement only feeds the
 * gallery and main flags.
 */
package com.quavabex.data.remote.dto.post

import com.quavabex.domain.model.post.Media
import com.quavabex.domain.model.post.MediaType
import com.quavabex.domain.model.post.ProviderEnum

data class MediaDto(
    val type: String?,
    val placement: String?,
    val thumbnail: String?,
    val provider: String?,
    val url: String?
) {

            /**
             * The match ignores case, so "VIDEO" maps to Video; a null or unknown type falls back
             * to Image.
             */
            private fun mediaType(): MediaType =
                when (type?.lowercase()) {
                    "video" -> MediaType.Video
                    "audio" -> MediaType.Audio
                    "live" -> MediaType.Live
                    else -> MediaType.Image
                }

            private fun fetchProvider(): ProviderEnum {
                return when (mediaType()) {
                     MediaType.Live,
                        MediaType.Video -> {
                            // Unlike the type match, this provider match is exact and
                            // case-sensitive; any other provider, or null, gives webview.
                            when (provider) {
                                "mangopulse" -> ProviderEnum.stream
                                else -> ProviderEnum.webview
                            }
                        }

                         MediaType.Audio -> {
                            ProviderEnum.shortWebview
                        }

                        else -> {
                            ProviderEnum.image
                        }
                    }
            }

            /**
             * A null placement makes both the gallery and main flags false.
             */
            val isGallery: Boolean
                get() = placement == "gallery"

            val isMain: Boolean
                get() = placement == "main"

            fun toMedia(): Media = Media(
                url = url ?: "", thumbnail = thumbnail ?: "", type = mediaType(), provider = fetchProvider()
            )
}
