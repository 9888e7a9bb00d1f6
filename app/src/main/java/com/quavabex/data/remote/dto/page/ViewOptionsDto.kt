/*
 * Turns display flags into ViewOptions. A null flag falls back to the ViewOptions.details default,
 * and an absent or unknown action falls back to DETAILS.
 */
package com.quavabex.data.remote.dto.page

import com.quavabex.domain.model.page.ViewOptions

data class ViewOptionsDto(
    val action: String? = "details",
    val hideDate: Boolean? = false,
    val hideTerm: Boolean? = false,
    val hideDescription: Boolean? = false,
    val hideButtons: Boolean? = false,
    val hidePlayButton: Boolean? = false,
    val showUpRelative: Boolean? = false,
    val showBox: Boolean? = false
) {
    fun toViewOptions(style: String): ViewOptions {
        val defaults = ViewOptions.details
        var selectedAction = ViewOptions.ActionType.DETAILS
        try {
            // valueOf needs an exact constant name. An unknown name throws
            // IllegalArgumentException, which is ignored, so selectedAction stays DETAILS.
            selectedAction = ViewOptions.ActionType.valueOf(action ?: selectedAction.key)
        }catch (_: IllegalArgumentException){}

        return ViewOptions(
            action = selectedAction,
            hideDate = hideDate ?: defaults.hideDate,
            hideTerm = hideTerm ?: defaults.hideTerm,
            hideDescription = hideDescription ?: defaults.hideDescription,
            hideButtons = hideButtons ?: defaults.hideButtons,
            hidePlayButton = hidePlayButton ?: defaults.hidePlayButton,
            showBox = style.lowercase().contains("list_tiny") || (showBox ?: false),
            showUpRelative = showUpRelative ?: defaults.showUpRelative
        )
    }
}
