/*
 * Title and URL pair, both empty by default, usable with Java serialization.
 */
package com.quavabex.domain.model.post

import java.io.Serializable

data class Tag(
    val title: String = "",
    val url: String = ""
): Serializable
