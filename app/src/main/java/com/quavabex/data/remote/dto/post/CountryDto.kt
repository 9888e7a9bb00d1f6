/*
 * Holds a country's name and icon; both may be null, and no conversion is defined here.
 */
package com.quavabex.data.remote.dto.post

data class CountryDto(
    val name: String?,
    val icon: String?
)
