/*
 * Models a post for the domain layer as a Serializable data class in which many fields have
 * defaults. Two ready-made instances are offered through computed companion properties. The
 * media-type checks answer from mainMedia, and toFavoritePost reduces a post to the FavoritePost
 * entity.
 */
package com.quavabex.domain.model.post

import com.quavabex.data.local.entity.FavoritePost

import java.io.Serializable

/**
 * Several fields are var, so a Post can be changed in place after creation. parent is itself a
 * Post, so a chain of parents is serialized along with it.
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
    val termUrl: String = "",
    val tag: String = "",
    val tagUrl: String = "",
    val postType: String = "",
    val parent: Post?,
    val postTypeUrl: String = "",
    var keywords: List<String> = listOf()
) : Serializable {
    companion object {
        /**
         * A getter, so each access builds a new instance. Its id is -1, countryIcon is the empty
         * string rather than null, and gallery is null rather than the default empty list.
         */
        val emptyPost get() = Post(
            -1,
            "",
            "",
            "",
            "",
            0,
            "",
            "",
            "",
            "",
            "",
            gallery = null,
            metas = listOf(),
            mainMedia = null,
            url = "",
            isNew = false,
            disclaimer = null,
            postType = "",
            parent = null
        )

        /**
         * Also a getter, returning a new fixed sample on each access, with a relative thumbnail
         * path, three social metas and three keywords.
         */
        val sampleAuthor: Post get() {
            return Post(
                id = 1,
                title = "كاتب تجريبي",
                shortTitle = "كاتب تجريبي",
                summary = "باحث  علاقات دولية ومتخصص بالشأن التركي",
                content = "",
                relativesCount = 13,
                country = "",
                countryIcon = "",
                displayDate = "",
                publishDate = "",
                thumbnail = "media/image/2023/10/17/cefcb416-f7df-4fed-aabb-17e4de171d5a.jpg?v=2",
                gallery = null,
                metas = listOf(
                    Meta(
                        "facebook",
                        "فيسبوك",
                        "https://fb.com/sample_writer"
                    ),
                    Meta(
                        "instagram",
                        "انستغرام",
                        "https://instagram.com/sample_writer"
                    ),
                    Meta(
                        "twitter",
                        "تويتر",
                        "https://x.com/sample_writer"
                    ),
                ),
                mainMedia = null,
                url = "/authors/مؤلف-نموذجي",
                isNew = false,
                author = null,
                disclaimer = null,
                term = "",
                termUrl = "",
                tag = "",
                tagUrl = "",
                postType = "",
                parent = null,
                postTypeUrl = "",
                keywords = listOf("السعودية", "لبنان", "القاهرة")
            )
        }
    }

    /**
     * Each of these checks returns false when mainMedia is null.
     */
    fun isImage() = mainMedia?.type == MediaType.Image
    fun isVideo() = mainMedia?.type == MediaType.Video
    fun isAudio() = mainMedia?.type == MediaType.Audio
    fun isLive() = mainMedia?.type == MediaType.Live

    /**
     * The arguments are positional, so their order must stay aligned with FavoritePost's
     * constructor.
     */
    fun toFavoritePost(): FavoritePost = FavoritePost(
        id,
        title,
        shortTitle,
        summary,
        content,
        publishDate,
        publishDate,
        thumbnail,
        postType,
        postTypeUrl,
        url
    )
}
