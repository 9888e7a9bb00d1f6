/*
 * Lists the layouts a widget can resolve to. Five entries carry a string resource id for a title,
 * and the rest keep the default titleResId of -1.
 */
package com.quavabex.data.remote.dto.page

import com.quavabex.R

enum class WidgetStyle(val titleResId: Int = -1) {
	LIST_BIG,
	LIST,
	LIST_TINY,
	LIST_AUTHOR,
	LIST_EPISODES,
	LIST_COMBO,
	GRID,
	GRID_TINY,
	ROW,
	ROW_TIGHT,
	PODCAST_ROW,
	CONTACT_US(R.string.contact_us_label),
	DETAILS,
	COVERAGE_DETAILS,
	PODCAST_DETAILS(R.string.podcast_label),
	AUTHOR_DETAILS(R.string.authors_label),
	EPISODE_DETAILS(R.string.episode_label),
	PROGRAM_DETAILS(R.string.program_label),
	LIVE_VIDEO,
	LIST_VIDEO,
	CAROUSEL,
	CAROUSEL_ALT
}
