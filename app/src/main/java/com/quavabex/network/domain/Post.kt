/*
 * Maps the network PostDto into a network-layer Post and its nested Media, Meta, Relative and
 * Author types. The media type comes from a case-insensitive type string, and the playback
 * provider comes from that type plus the provider string. The parent comes from the first relative
 * group, whose posts are converted through toPost, so a nested chain of relatives is mapped
 * recursively.
 */
package com.quavabex.network.domain

import com.quavabex.network.remote.PostDto
import com.quavabex.network.remote.isGallery
import java.io.Serializable
import java.util.Locale

/**
 * Same shape as the domain Post without termUrl and postTypeUrl, with its nested types declared
 * inside it.
 */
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
    /**
     * direction defaults to UP. Relative and Author do not implement Serializable, unlike Media
     * and Meta.
     */
    data class Relative(val name: String, val direction: RelationDirection = RelationDirection.UP, val posts: List<Post>)
    data class Author(val name: String, val icon: String, val url: String )
}

/**
 * Trace of the cases: type "VIDEO" with provider "mangopulse" gives stream, and with any other
 * provider gives webview. "audio" gives shortWebview, and a null or unknown type counts as Image
 * and gives image. The provider match is exact and case-sensitive.
 */
fun fetchProvider(dtoType:String?, dtoProvider:String?) = when(
    getType(dtoType)
) {
    MediaType.Live, MediaType.Video -> if(dtoProvider=="mangopulse") ProviderEnum.stream else ProviderEnum.webview
    MediaType.Audio -> ProviderEnum.shortWebview
    else-> ProviderEnum.image
}

// Only the first relative is considered; it yields the parent unless it points down.
fun getParent(list:List<PostDto.RelativeDto>?): Post? {
    // toRelative maps only "up" (in any case) to UP and everything else, null included, to DOWN. A
    // parent is therefore returned only when the first relative explicitly says up and still has
    // posts after conversion.
    return list
        ?.takeIf {it.isNotEmpty() && it[0].posts!=null && it[0].posts?.isNotEmpty()==true }
        ?.let {
            val parent = toRelative(it[0])
            if(parent.posts.isNotEmpty() && parent.direction!= RelationDirection.DOWN)
                parent.posts[0]
            else
                null
        }
}

/**
 * Locale.ROOT keeps the lowercasing independent of the device language; a null or unrecognised
 * type falls back to Image.
 */
fun getType(type:String?) = when(type?.lowercase(Locale.ROOT)){
    "video" -> MediaType.Video
    "audio" ->  MediaType.Audio
    "live"-> MediaType.Live
    else ->  MediaType.Image
}

fun toAuthor(dto: PostDto.AuthorDto) = Post.Author(
    name = dto.name ?: "",
    icon = dto.icon ?: "",
    url = dto.url ?: ""
)

/**
 * The same type string is parsed for the media type and again inside fetchProvider, so the two
 * always agree.
 */
fun toMedia(dto: PostDto.MediaDto) = Post.Media(
    thumbnail = dto.thumbnail ?: "",
    url = dto.url ?: "",
    type = getType(dto.type),
    provider = fetchProvider(dto.type, dto.provider)
)

/**
 * gallery keeps only media whose placement is exactly "gallery", and mainMedia is the first with
 * placement "main". Missing strings become empty and shortTitle falls back to title. parent
 * recurses through getParent and toRelative back into toPost.
 */
fun toPost(dto: PostDto): Post =  Post(
    id = dto.id ?: 0,
    title = dto.title ?: "",
    url = dto.url  ?: "",
    content = dto.content ,
    thumbnail = dto.thumbnail ?: "",
    mainMedia = dto.mainMedia?.let { toMedia(it) },
    gallery = dto.medias?.filter { media -> media.isGallery() }?.mapTo(ArrayList(),::toMedia),
    metas = dto.metas?.mapTo(ArrayList()){
            Post.Meta(it.key,it.title,it.value)
    },
    displayDate = dto.displayDate ?: "",
    publishDate = dto.publishDate ?: "",
    relativesCount = dto.relativesCount ?: 0,
    shortTitle = dto.shortTitle ?: dto.title ?: "",
    summary = dto.summary?.trim() ?: "",
    author = dto.author?.let { toAuthor(it) },
    disclaimer = dto.disclaimer,
    country = dto.country?.name ?: "",
    term = dto.mainTerm.Name,
    tag = dto.tag?.title?.let{ it.ifEmpty { "" }} ?: "",
    tagUrl = dto.tag?.url?.let{ it.ifEmpty { "" }} ?: "",
    isNew = dto.isNew ?: false,
    postType = dto.postType ?: "",
    parent = getParent(dto.relatives),
    countryIcon = dto.country?.icon  ,
    keywords = dto.keywords ?: listOf(),
)

/**
 * If any conversion throws, the whole relative becomes an empty UP one, and getParent then returns
 * null because its posts are empty.
 */
fun toRelative(dto: PostDto.RelativeDto) = try{
    Post.Relative(
        name = dto.relationName ?: "",
        direction = when(dto.direction?.lowercase(Locale.ROOT)){
            "up" -> RelationDirection.UP
            else -> RelationDirection.DOWN
        },
        posts = dto.posts?.let {
            if(it.isEmpty()) listOf() else it.mapTo(ArrayList(), ::toPost)
        } ?: listOf()
    )
}catch (e:Exception){ Post.Relative(
    name = "",
    direction = RelationDirection.UP,
    posts = listOf()
)}
