/*
 * Topic data that can be turned into a favorite entity for local storage.
 */
package com.quavabex.domain.model.configs

import com.quavabex.data.local.entity.FavoriteTopic

data class Topic(
    val id: Int,
    val code: String?,
    val name: String?
) {
    /**
     * A null name or code is stored as an empty string, and the index becomes the favorite's
     * order.
     */
    fun toFavoriteTopic(index: Int): FavoriteTopic {
        return FavoriteTopic(
            id = id,
            order = index,
            name = name ?: "",
            code = code ?: ""
        )
    }
}
