/*
 * A required string key paired with a required string value.
 */
package com.quavabex.domain.model.page

data class Dimension(
    val key: String,
    val value: String
)
