/*
 * Carries one post exactly as the remote layer sends it, with every field nullable, and converts
 * it to the domain Post in toPost. The conversion replaces missing values with neutral defaults.
 * It picks the main media and main term through the private helpers, keeps only gallery media for
 * the gallery, and builds the term and post-type links from the page screen route.
 */
package com.quavabex.data.remote.dto.post

import com.quavabex.domain.model.post.Author
import com.quavabex.domain.model.post.Media
import com.quavabex.domain.model.post.Meta
import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.navigation.Screen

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
	/**
	 * Keeps the media whose isMain is true and returns the first of them; a null list or no match
	 * gives null.
	 */
	private fun getMainMedia(): MediaDto? {
		val medias = medias?.filter { it.isMain == true }
		return if (medias.isNullOrEmpty().not())
			medias?.get(0)
		else
			null
	}

	/**
	 * Returns the first term marked as main, or an empty term if there is none.
	 */
	private fun getMainTerm() = if (terms.isNullOrEmpty()) TermDto() else {
		terms.firstOrNull { term -> term.IsMain } ?: TermDto()
	}

	/**
	 * getMainTerm is evaluated twice, once for the name and once for the code, and with no main
	 * term both come from a freshly built TermDto(). For example, main term Code "sports" with
	 * postType "video" gives a termUrl of the page route followed by ?term=sports&type=video.
	 */
	fun toPost() = Post(
		id = id ?: 0,
		title = title.orEmpty(),
		shortTitle = shortTitle ?: title.orEmpty(),
		summary = summary?.trim().orEmpty(),
		thumbnail = thumbnail ?: "",
		mainMedia = getMainMedia()?.toMedia(),
		gallery = medias?.filter { it.isGallery == true }?.map { it.toMedia() },
		metas = metas?.map { Meta(key = it.key, title = it.title, value = it.value) },
		displayDate = displayDate ?: "",
		publishDate = publishDate ?: "",
		relativesCount = relativesCount ?: 0,
		url = url.orEmpty(),
		isNew = isNew ?: false,
		author = author?.toAuthor(),
		disclaimer = disclaimer,
		term = getMainTerm().Name,
		termUrl = "${Screen.PageScreen.route}?term=${getMainTerm().Code}&type=${postType}",
		tag = if (tag != null && tag.title.isNotEmpty()) tag.title else "",
		tagUrl = if (tag != null && tag.url.isNotEmpty()) tag.url else "",
		country = country?.name ?: "",
		countryIcon = country?.icon,
		postType = postType ?: "",
		parent = getParent(this.relatives),
		postTypeUrl = "${Screen.PageScreen.route}/${postType}",
		content = content,
		keywords = keywords.orEmpty()
	)


}
