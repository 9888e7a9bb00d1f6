/*
 * Converts a widget record from the network, where every field may be null, into a domain Widget.
 * Missing text becomes an empty string, missing posts become an empty mutable list, and a missing
 * style becomes "LIST". parseStyle checks the code first, then the mobile widget key, and
 * otherwise maps the style string through toStyle.
 */
package com.quavabex.data.remote.dto.page

import com.quavabex.data.remote.dto.post.PostDto
import com.quavabex.domain.model.page.ViewOptions
import com.quavabex.domain.model.page.Widget

data class WidgetDto(
	val code: String?,
	val title: String?,
	val style: String?,
	val moreLink: String?,
	val loadMoreLink: String?,
	val posts: List<PostDto>?,
	val viewOptions: ViewOptionsDto?,
	val mobileWidgetKey: String?
) {
	fun toWidget(): Widget {
		// Code and mobile widget key take precedence; a comma-separated style means a combo list
		fun parseStyle(style: String): WidgetStyle {
			return when {
				// Only the exact code "episode-details" is decisive here; any other code falls
				// through to the mobile widget key check.
				code.isNullOrEmpty().not() && code == "episode-details" -> WidgetStyle.EPISODE_DETAILS
				mobileWidgetKey.isNullOrEmpty().not() -> when (mobileWidgetKey) {
					"DoNotMissNews" -> WidgetStyle.CAROUSEL_ALT
					"ContactUs", "page-static" -> WidgetStyle.CONTACT_US
					else -> {
						// Spaces are removed and letters uppercased before splitting, so " grid ,
						// row " becomes ["GRID","ROW"], whose two entries give LIST_COMBO, while
						// "list_big" gives LIST_BIG.
						val styles = style.replace(" ", "").uppercase().split(",")
						if (styles.size > 1) WidgetStyle.LIST_COMBO else styles[0].toStyle()
					}
				}
				else -> {
					val styles = style.replace(" ", "").uppercase().split(",")
					if (styles.size > 1) WidgetStyle.LIST_COMBO else styles[0].toStyle()
				}
			}
			
		}
		return Widget(
			code = code ?: "",
			title = title ?: "",
			style = parseStyle(style ?: "LIST"),
			loadMoreLink = loadMoreLink ?: "",
			moreLink = moreLink ?: "",
			posts = (posts?.map { it.toPost() } ?: emptyList()).toMutableList(),
			viewOptions = (viewOptions ?: ViewOptionsDto()).toViewOptions(style ?: "LIST")
		)
	}
}

/**
 * Matching is exact and case-sensitive, and any other name falls back to LIST, including
 * LIST_COMBO, CONTACT_US, CAROUSEL_ALT and LIST_VIDEO.
 */
fun String.toStyle(): WidgetStyle {
	return when (this) {
		"LIST" -> WidgetStyle.LIST
		"LIST_BIG" -> WidgetStyle.LIST_BIG
		"LIST_TINY" -> WidgetStyle.LIST_TINY
		"LIST_AUTHOR" -> WidgetStyle.LIST_AUTHOR
		"LIST_EPISODES" -> WidgetStyle.LIST_EPISODES
		"PODCAST_ROW" -> WidgetStyle.PODCAST_ROW
		"PODCAST_DETAILS" -> WidgetStyle.PODCAST_DETAILS
		"GRID" -> WidgetStyle.GRID
		"DETAILS" -> WidgetStyle.DETAILS
		"LIVE_VIDEO" -> WidgetStyle.LIVE_VIDEO
		"COVERAGE_DETAILS" -> WidgetStyle.COVERAGE_DETAILS
		"ROW" -> WidgetStyle.ROW
		"CAROUSEL" -> WidgetStyle.CAROUSEL
		"GRID_TINY" -> WidgetStyle.GRID_TINY
		"ROW_TIGHT" -> WidgetStyle.ROW_TIGHT
		"EPISODE_DETAILS" -> WidgetStyle.EPISODE_DETAILS
		"PROGRAM_DETAILS" -> WidgetStyle.PROGRAM_DETAILS
		"AUTHOR_DETAILS" -> WidgetStyle.AUTHOR_DETAILS
		else -> WidgetStyle.LIST
	}

}
