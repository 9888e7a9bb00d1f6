/*
 * Holds one widget as received from the remote side, with every field nullable, including its
 * posts and a nested set of display options.
 */
package com.quavabex.network.remote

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
    /**
     * Defaults apply only when the constructor omits an argument; since each field is nullable,
     * passing null explicitly replaces the default.
     */
    data class ViewOptionsDto(
        val action: String? = "details",
        val hideDate: Boolean? = false,
        val hideTerm: Boolean? = false,
        val hideDescription: Boolean? = false,
        val hideButtons: Boolean? = false,
        val hidePlayButton: Boolean? = false,
        val showUpRelative: Boolean? = false,
        val showBox: Boolean? = false
    )
}
