/*
 * Holds term fields, each defaulting to empty text or false if not passed.
 */
package com.quavabex.data.remote.dto.post

data class TermDto(
    val Code: String = "",
    val IsMain: Boolean = false,
    val Name: String = "",
    val Taxonomy: String = ""
)
