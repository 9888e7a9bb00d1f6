/*
 * Holds one audio item: its URL, title, thumbnail and whether it is live.
 */
package com.obvelin.o.services.audio

data class Audio(
        var url: String = "",
        var isLive : Boolean = true,
        var title : String,
        var thumbnail : String
)
