package com.quavabex.network.domain

import java.io.Serializable

data class Post(
    var id: Int,
    var title: String,
    val shortTitle: String,
    val summary: String,
    val content: String?,
    var relativesCount: Int,
    var country: String = "",
    var countryIcon: String? = null,
    val displayDate: String,
    val publishDate: String,
    val thumbnail: String,
    var gallery: List<Media>? = listOf(),
    var metas: List<Meta>? = listOf(),
    var mainMedia: Media? = null,
    val url: String,
    var isNew: Boolean = false,
    var author: Author? = null,
    var disclaimer: String? = "",
    val term: String = "",
    val tag: String = "",
    val tagUrl: String = "",
    val postType: String = "",
    val parent: Post?,
    var keywords: List<String> = emptyList(),
) : Serializable {

    data class Media(val url: String, val thumbnail: String, val type: MediaType, val provider: ProviderEnum) : Serializable
    data class Meta(val key: String, val title: String, val value: String) : Serializable
    data class Relative(val name: String, val direction: RelationDirection = RelationDirection.UP, val posts: List<Post>)
    data class Author(val name: String, val icon: String, val url: String )
}
