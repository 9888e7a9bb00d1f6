/*
 * Models a post as received from the network, with nullable fields and nested DTOs. It adds
 * placement checks on media and computed shortcuts for the main media and the main term.
 */
package com.quavabex.network.remote

/**
 * An exact, case-sensitive comparison, so a null placement is neither main nor gallery.
 */
fun PostDto.MediaDto.isMain() = placement == "main"

fun PostDto.MediaDto.isGallery() = placement == "gallery"

data class PostDto(
    val id: Int?,
    val title: String?,
    val shortTitle: String?,
    var relativesCount: Int? = 0,
    val summary: String?,
    val displayDate: String?,
    val publishDate: String?,
    val url: String?,
    val disclaimer: String?,
    val isNew: Boolean?,
    val country: CountryDto?,
    val postType: String?,
    val author: AuthorDto?,
    val terms: List<TermDto>?,
    val thumbnail: String?,
    val relatives: List<RelativeDto>?,
    val keywords: List<String>?,
    val medias: List<MediaDto>?,
    val metas: List<MetaDto>?,
    val tag: TagDto?,
    val content: String?
) {
    data class CountryDto(val name: String?, val icon: String?)

    /**
     * Every field has a default, so TermDto() stands for the absence of a term, with empty strings
     * and IsMain false.
     */
    data class TermDto(
        val Code: String = "",
        val IsMain: Boolean = false,  // Default to false
        val Name: String = "",
        val Taxonomy: String = ""
    )
    data class AuthorDto(val name: String?, val icon: String?, val url: String?)
    data class RelativeDto(
        val relationName: String?,
        val direction: String?,
        val posts: List<PostDto>?
    )
    data class MediaDto(
        val type: String?,
        val placement: String?,
        val thumbnail: String?,
        val provider: String?,
        val url: String?
    )
    data class MetaDto(val key: String, val title: String, val value: String)
    data class TagDto(val title: String, val style: String, val url: String)


    /**
     * Recomputed on every access: the first media with placement "main", or null when there is
     * none or medias is null.
     */
    val mainMedia: MediaDto?
        get() = medias?.filter { it.isMain() }?.takeIf { it.isNotEmpty() }?.get(0)


    /**
     * The first term with IsMain true, otherwise a new default TermDto, so callers never receive
     * null.
     */
    val mainTerm: TermDto
        get() = terms?.firstOrNull { it.IsMain } ?: TermDto()


}
