/*
 * Holds one ad entry as non-null fields; with no SerializedName set, Gson would read each property
 * from the JSON key of the same name.
 */
package com.quavabex.data.remote.dto.page

data class AdDto(
    val AdId: String,
    val AdSubType: String,
    val AdType: String,
    val BodyScript: String,
    val DestinationUrl: String,
    val Enabled: Boolean,
    val Frequency: Int,
    val HeadScript: String,
    val Id: String,
    val MediaUrl: String,
    val Provider: String,
    val PublisherId: String,
    val Size: String,
    val StartTime: Int,
    val Title: String,
    val VideoUnits: String
)
