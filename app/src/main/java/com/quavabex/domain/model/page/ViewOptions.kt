/*
 * Flags that control how a content item is shown and which action it triggers, with preset
 * combinations for common screens. Most flags are vars, so callers can adjust a preset after
 * getting it. When a preset omits them, hideContent defaults to true and useAltDate and showBox
 * default to false.
 */
package com.quavabex.domain.model.page

data class ViewOptions(

    val action: ActionType,

    var hideDate: Boolean,

    var hideTerm: Boolean,

    var hideDescription: Boolean,

    var hideContent: Boolean = true,

    var useAltDate: Boolean = false,

    var hideButtons: Boolean,

    var hidePlayButton: Boolean,

    var showBox: Boolean = false,

    var showUpRelative: Boolean

) {

    // Each getter builds a fresh instance, since the options are mutable.
    companion object {

        /**
         * Hides the date, term, description and play button, and by default the content.
         */
        val sampleViewOptions get() = ViewOptions(
            action = ActionType.DETAILS,
            hideDate = true,
            hideTerm = true,
            hideDescription = true,
            useAltDate = false,
            hideButtons = false,
            hidePlayButton = true,
            showBox = false,
            showUpRelative = false
        )

        /**
         * Shows the date, term, description and content with showUpRelative on; only the play
         * button stays hidden.
         */
        val details get() = ViewOptions(
            action = ActionType.DETAILS,
            hideDate = false,
            hideTerm = false,
            hideDescription = false,
            hideContent = false,
            useAltDate = false,
            hideButtons = false,
            hidePlayButton = true,
            showBox = false,
            showUpRelative = true
        )
        /**
         * Differs from details by hiding the term and using the alternate date.
         */
        val articleDetails get() = ViewOptions(
            action = ActionType.DETAILS,
            hideDate = false,
            hideTerm = true,
            hideDescription = false,
            hideContent = false,
            useAltDate = true,
            hideButtons = false,
            hidePlayButton = true,
            showBox = false,
            showUpRelative = true
        )

        /**
         * Same flags as sampleViewOptions, but the action is PLAYLIST.
         */
        val playlist get() = ViewOptions(
            action = ActionType.PLAYLIST,
            hideDate = true,
            hideTerm = true,
            hideDescription = true,
            useAltDate = false,
            hideButtons = false,
            hidePlayButton = true,
            showBox = false,
            showUpRelative = false
        )

        /**
         * Like details, but the buttons are also hidden.
         */
        val programDetails get() = ViewOptions(
            action = ActionType.DETAILS,
            hideDate = false,
            hideTerm = false,
            hideDescription =false,
            hideContent = false,
            useAltDate = false,
            hideButtons = true,
            hidePlayButton = true,
            showBox = false,
            showUpRelative = true
        )
    }

    /**
     * Each action carries a lowercase string key; for example, IMAGE_VIEWER maps to "imageviewer".
     */
    enum class ActionType(val key : String){

        DETAILS("details"),

        IMAGE_VIEWER("imageviewer"),

        PLAYLIST("playlist")
    }


}
