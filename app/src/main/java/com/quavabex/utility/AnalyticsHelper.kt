/*
 * Builds and sends Firebase Analytics events for screen views, clicks, searches and shares.
 * Callers use the companion functions, which take typed values (enums and ClickTrackInfo), turn
 * them into strings and forward them to the `analytics` object held by OctipulseApp.module. The
 * instance methods then pack those strings into a Bundle under fixed keys and log one event per
 * call. Enum constant names are the logged values, so renaming a constant changes what the reports
 * show. ClickTrackInfo factories fix the container, click type and button for each kind of tap,
 * and trackClick turns them into the final container and button_name strings.
 */
package com.quavabex.utility

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.quavabex.OctipulseApp
import com.quavabex.domain.model.page.Dimension

/**
 * Each instance method logs exactly one event per call to the given FirebaseAnalytics instance and
 * keeps no state between calls.
 */
class AnalyticsHelper(private val firebase: FirebaseAnalytics) {
    companion object {
        /**
         * Event names passed to logEvent; each tracking method uses exactly one of them.
         */
        private const val SCREEN_VIEW_EVENT = "screen_view"
        private const val BUTTON_CLICK_EVENT = "clicks"
        private const val SEARCH_EVENT = "search"
        private const val SHARE_EVENT = "share"

        /**
         * Parameter keys; SCREEN_NAME is written into both the screen_view and the clicks bundles.
         */
        private const val SCREEN_NAME = "screen_name"
        private const val SCREEN_CLASS = "screen_class"
        private const val CONTENT_TYPE = "content_type"
        private const val ITEM_ID = "item_id"
        private const val URL = "url"
        private const val SOURCE = "source"
        private const val METHOD = "method"

        /**
         * Keys used only by the clicks and search events.
         */
        private const val CLICK_TYPE = "click_type"
        private const val BUTTON_NAME = "button_name"
        private const val CONTAINER = "container"
        private const val SUB_CONTAINER = "sub_container"
        private const val ITEM_INDEX = "index"
        private const val PAGE_INDEX = "page_index"
        private const val SEARCH_TERM = "search_term"

        private const val OTHER = "other"
        /**
         * Converts the Containers and Referrals enums to their constant names, so screen_class and
         * source carry values such as PAGE or NOTIFICATION, then hands off to trackScreen on the
         * app module's analytics object.
         */
        fun trackScreen(container: Containers, title: String, url: String, customDimensions: List<Dimension>?, referral: Referrals) {
            OctipulseApp.module.analytics.trackScreen(
                title = title,
                containerName = container.name,
                url = url,
                customDimensions = customDimensions,
                referral = referral.name
            )
        }

        /**
         * Resolves two derived strings before logging. For example, searchResultPostClickInfo with
         * title "Budget vote" logs container "widget_search_results" and button_name "Budget
         * vote", while searchResultPostShareInfo logs the same container with button_name "share",
         * because its itemTitle is empty.
         */
        fun trackClick(clickTrackInfo: ClickTrackInfo) {
            OctipulseApp.module.analytics.trackClick(
                screenName = clickTrackInfo.screenName,
                // A widget code, when set, takes the place of the container name
                container = if (clickTrackInfo.widgetCode.isNotEmpty())
                    "widget_${clickTrackInfo.widgetCode}" else clickTrackInfo.container.name,
                subContainer = clickTrackInfo.subContainer,
                pageIndex = clickTrackInfo.pageIndex,
                itemIndex = clickTrackInfo.itemIndex,
                clickType = clickTrackInfo.clickType.name,
                buttonName = clickTrackInfo.itemTitle.ifEmpty { clickTrackInfo.buttonName.name },
            )
        }

        /**
         * Passes the query through unchanged; unlike share and screen events, the search term is
         * never shortened.
         */
        fun trackSearch(query: String) {
            OctipulseApp.module.analytics.trackSearch(query)
        }

        /**
         * Forwards the strings as given; shortening happens in the instance trackShare.
         */
        fun trackShare(title: String, method: String, contentType: String) {
            OctipulseApp.module.analytics.trackShare(title, method, contentType)
        }
    }

    /**
     * Title and url are shortened through trim; the container name and referral go in as given. A
     * null list of dimensions adds no keys.
     */
    private fun trackScreen(title: String, containerName: String, url: String, customDimensions: List<Dimension>?, referral: String) {
        val bundle = Bundle()

        bundle.putString(SCREEN_NAME, trim(title))
        bundle.putString(SCREEN_CLASS, containerName)
        bundle.putString(SOURCE, referral)

        // Dimensions are written after the three fixed keys, and a Bundle keeps the last value put
        // for a key, so a dimension keyed screen_name, screen_class or source replaces that value.
        customDimensions?.forEach {
            bundle.putString(it.key, it.value)
        }

        // Written after the dimensions, so a dimension keyed "url" is overwritten by the trimmed
        // URL.
        bundle.putString(URL, trim(url))

        firebase.logEvent(SCREEN_VIEW_EVENT, bundle)
    }

    // Shortens texts longer than the limit and marks the cut with "..."
    private fun trim(text: String, to: Int = 100): String {
        // slice(0 .. to - 5) keeps to - 4 characters, so with the default limit a 150-character
        // text becomes 96 characters plus "...", 99 in all. A text of exactly 100 characters is
        // left as it is.
        return if(text.length > to) text.slice(0 .. to - 5) + "..." else text
    }

    /**
     * All three values pass through trim, so each stays at or under 100 characters; the title is
     * logged under item_id.
     */
    fun trackShare(title: String, method: String, contentType: String) {
        val bundle = Bundle()

        bundle.putString(ITEM_ID, trim(title))
        bundle.putString(METHOD, trim(method))
        bundle.putString(CONTENT_TYPE, trim(contentType))

        firebase.logEvent(SHARE_EVENT, bundle)
    }

    /**
     * Only keys that carry information are written: sub_container is skipped when empty, and
     * page_index and index are skipped for any negative value, with -1 as the default meaning "not
     * set". An index of 0 counts as set and is logged. screen_name, container, click_type and
     * button_name are always written, without trimming.
     */
    fun trackClick(
        screenName: String,
        container: String,
        subContainer: String,
        pageIndex: Int = -1,
        itemIndex: Int = -1,
        clickType: String,
        buttonName: String
    ) {

        val bundle = Bundle()

        bundle.putString(SCREEN_NAME, screenName)
        bundle.putString(CONTAINER, container)

        if(subContainer.isNotEmpty())
            bundle.putString(SUB_CONTAINER, subContainer)

        if(pageIndex > -1)
            bundle.putInt(PAGE_INDEX, pageIndex)

        if(itemIndex > -1)
            bundle.putInt(ITEM_INDEX, itemIndex)

        bundle.putString(CLICK_TYPE, clickType)
        bundle.putString(BUTTON_NAME, buttonName)

        firebase.logEvent(BUTTON_CLICK_EVENT, bundle)
    }

    /**
     * Logs the raw query as search_term with no length limit or empty check; an empty query still
     * produces an event.
     */
    fun trackSearch(query: String) {

        val bundle = Bundle()
        bundle.putString(SEARCH_TERM, query)

        firebase.logEvent(SEARCH_EVENT, bundle)
    }

    /**
     * Constant names are sent as screen_class by trackScreen, so each name is a value seen in
     * reports.
     */
    enum class Containers {
        FAVORITES,
        PAGE,
        PLAYER,
        NO_RESULTS,
        NOTIFICATIONS_PAGE,
        SEARCH,
        SETTINGS,
        ON_BOARDING,
        ON_BOARDING_START,
        ON_BOARDING_TOPICS,
        ON_BOARDING_AUTHORS,
        ON_BOARDING_OTHER,
        ON_BOARDING_END
    }

    /**
     * Sent by name as the source parameter of screen_view.
     */
    enum class Referrals {
        INTERNAL,
        FACEBOOK,
        TWITTER,
        GOOGLE,
        WEBSITE,
        NOTIFICATION,
        OTHER
    }

    /**
     * Lowercase constant names are logged as click_type; the factories pair post with post title
     * taps and action with play, share, toggle and button taps.
     */
    enum class ClickType {
        menu, post, action
    }

    /**
     * The name becomes the container value only when ClickTrackInfo.widgetCode is empty; otherwise
     * trackClick replaces it with "widget_" plus the code.
     */
    enum class ClickContainer {
        action_bar,
        main_menu,
        burger_menu,
        sub_menu,
        search_bar,
        topics,
        widget
    }

    /**
     * Several factories put these names into ClickTrackInfo.widgetCode, which trackClick turns
     * into container values such as "widget_saved_notifications".
     */
    enum class CustomWidgetCode {
        search_results,
        favorite_authors,
        favorite_programs,
        favorite_posts,
        saved_notifications,
        post_content,
        post_tags,
        post_media,
        topics_dropdown,
        onboarding_authors
    }

    /**
     * The name is logged as button_name only when ClickTrackInfo.itemTitle is empty; a non-empty
     * item title takes its place.
     */
    enum class ButtonName {
        play,
        share,
        follow,
        unfollow,
        save,
        unsave,
        topics_dropdown,
        topics_sheet_show,
        topics_sheet_hide,
        topics_add,
        topics_remove,
        live_audio_on,
        live_audio_off,
        live_video,
        burger_menu,
        force_dark_mode_on,
        force_dark_mode_off,
        title,
        font_modify,
        program_subscribe,
        program_unsubscribe,
        back_button,
        search_go,
        load_more_inline
    }

    /**
     * Carries one click's data to trackClick. Defaults of "" and -1 mean "not set": an empty
     * widgetCode keeps the container name, -1 indices are left out of the event, and an empty
     * itemTitle lets the ButtonName be logged. The fields are mutable, so an instance from a
     * factory can be adjusted before it is passed on.
     */
    data class ClickTrackInfo(
        var screenName: String,
        var container: ClickContainer,
        var subContainer: String,
        var widgetCode: String = "",
        var pageIndex: Int = -1,
        var itemIndex: Int = -1,
        var clickType: ClickType,
        var buttonName: ButtonName,
        var itemTitle: String = "",
    ) {
        /**
         * Each factory fixes container, click type and button for one kind of tap. Two patterns
         * recur: title taps put the text in itemTitle, so it becomes button_name; play and share
         * taps put the text in subContainer and leave itemTitle empty, so button_name stays "play"
         * or "share".
         */
        companion object {
            /**
             * Logs container main_menu with the item title as button_name, or "title" if that
             * title is empty; page_index is left out.
             */
            fun mainMenuInfo(
                screenName: String,
                itemIndex: Int,
                itemTitle: String
            ): ClickTrackInfo {
                return ClickTrackInfo(
                    screenName = screenName,
                    container = ClickContainer.main_menu,
                    subContainer = "",
                    itemIndex = itemIndex,
                    buttonName = ButtonName.title,
                    clickType = ClickType.menu,
                    itemTitle = itemTitle,
                )
            }

            /**
             * The media title goes into sub_container; button_name is "play" because itemTitle is
             * left empty.
             */
            fun mediaClickInfo(
                screenName: String,
                itemIndex: Int,
                pageIndex: Int,
                widgetCode: String,
                itemTitle: String
            ): ClickTrackInfo {
                return ClickTrackInfo(
                    screenName = screenName,
                    container = ClickContainer.widget,
                    subContainer = itemTitle,
                    widgetCode = widgetCode,
                    itemIndex = itemIndex,
                    pageIndex = pageIndex,
                    buttonName = ButtonName.play,
                    clickType = ClickType.action,
                    itemTitle = ""
                )
            }

            /**
             * The post title becomes button_name; the container is "widget_" plus the given code,
             * or "widget" if the code is empty.
             */
            fun postClickInfo(
                screenName: String,
                itemIndex: Int,
                pageIndex: Int,
                widgetCode: String,
                itemTitle: String
            ): ClickTrackInfo {
                return ClickTrackInfo(
                    screenName = screenName,
                    container = ClickContainer.widget,
                    subContainer = "",
                    widgetCode = widgetCode,
                    itemIndex = itemIndex,
                    pageIndex = pageIndex,
                    buttonName = ButtonName.title,
                    clickType = ClickType.post,
                    itemTitle = itemTitle
                )
            }

            /**
             * Same shape as mediaClickInfo, but button_name is "share".
             */
            fun postShareClickInfo(
                screenName: String,
                itemIndex: Int,
                pageIndex: Int,
                widgetCode: String,
                itemTitle: String
            ): ClickTrackInfo {
                return ClickTrackInfo(
                    screenName = screenName,
                    container = ClickContainer.widget,
                    subContainer = itemTitle,
                    widgetCode = widgetCode,
                    itemIndex = itemIndex,
                    pageIndex = pageIndex,
                    buttonName = ButtonName.share,
                    clickType = ClickType.action,
                    itemTitle = ""
                )
            }

            /**
             * The container is fixed to "widget_saved_notifications"; pageIndex -1 leaves
             * page_index out of the event.
             */
            fun notificationsPostClickInfo(
                screenName: String,
                itemIndex: Int,
                itemTitle: String
            ): ClickTrackInfo {
                return ClickTrackInfo(
                    screenName = screenName,
                    container = ClickContainer.widget,
                    subContainer = "",
                    widgetCode = CustomWidgetCode.saved_notifications.name,
                    itemIndex = itemIndex,
                    pageIndex = -1,
                    buttonName = ButtonName.title,
                    clickType = ClickType.post,
                    itemTitle = itemTitle
                )
            }

            /**
             * Share counterpart of notificationsPostClickInfo: the title goes to sub_container and
             * button_name is "share".
             */
            fun notificationsPostShareInfo(
                screenName: String,
                itemIndex: Int,
                itemTitle: String
            ): ClickTrackInfo {
                return ClickTrackInfo(
                    screenName = screenName,
                    container = ClickContainer.widget,
                    subContainer = itemTitle,
                    widgetCode = CustomWidgetCode.saved_notifications.name,
                    itemIndex = itemIndex,
                    pageIndex = -1,
                    buttonName = ButtonName.share,
                    clickType = ClickType.action,
                    itemTitle = ""
                )
            }

            /**
             * The container is fixed to "widget_search_results", and the post title becomes
             * button_name.
             */
            fun searchResultPostClickInfo(
                screenName: String,
                itemIndex: Int,
                pageIndex: Int,
                itemTitle: String
            ): ClickTrackInfo {
                return ClickTrackInfo(
                    screenName = screenName,
                    container = ClickContainer.widget,
                    subContainer = "",
                    widgetCode = CustomWidgetCode.search_results.name,
                    itemIndex = itemIndex,
                    pageIndex = pageIndex,
                    buttonName = ButtonName.title,
                    clickType = ClickType.post,
                    itemTitle = itemTitle
                )
            }

            /**
             * Share counterpart of searchResultPostClickInfo, with the title in sub_container.
             */
            fun searchResultPostShareInfo(
                screenName: String,
                itemIndex: Int,
                pageIndex: Int,
                itemTitle: String
            ): ClickTrackInfo {
                return ClickTrackInfo(
                    screenName = screenName,
                    container = ClickContainer.widget,
                    subContainer = itemTitle,
                    widgetCode = CustomWidgetCode.search_results.name,
                    itemIndex = itemIndex,
                    pageIndex = pageIndex,
                    buttonName = ButtonName.share,
                    clickType = ClickType.action,
                    itemTitle = ""
                )
            }

            /**
             * Unlike searchResultPostClickInfo, logs no indices and uses click type menu.
             */
            fun searchResultTitleClick(screenName: String, itemTitle: String): ClickTrackInfo {
                return ClickTrackInfo(
                    screenName = screenName,
                    container = ClickContainer.widget,
                    subContainer = "",
                    widgetCode = CustomWidgetCode.search_results.name,
                    itemIndex = -1,
                    pageIndex = -1,
                    buttonName = ButtonName.title,
                    clickType = ClickType.menu,
                    itemTitle = itemTitle,
                )
            }

            /**
             * pageIndex is 0 rather than -1, so page_index 0 is always included in the event.
             */
            fun searchWidgetPostClickInfo(
                screenName: String,
                itemIndex: Int,
                widgetCode: String,
                itemTitle: String,
                ): ClickTrackInfo {
                return ClickTrackInfo(
                    screenName = screenName,
                    container = ClickContainer.widget,
                    subContainer = "",
                    widgetCode = widgetCode,
                    itemIndex = itemIndex,
                    pageIndex = 0,
                    buttonName = ButtonName.title,
                    clickType = ClickType.post,
                    itemTitle = itemTitle
                )
            }

            /**
             * Share counterpart of searchWidgetPostClickInfo, also logging page_index 0.
             */
            fun searchWidgetPostShareInfo(
                screenName: String,
                itemIndex: Int,
                widgetCode: String,
                itemTitle: String,
            ): ClickTrackInfo {
                return ClickTrackInfo(
                    screenName = screenName,
                    container = ClickContainer.widget,
                    subContainer = itemTitle,
                    widgetCode = widgetCode,
                    itemIndex = itemIndex,
                    pageIndex = 0,
                    buttonName = ButtonName.share,
                    clickType = ClickType.action,
                    itemTitle = ""
                )
            }

            /**
             * Logs only screen_name, container "topics", click_type "action" and button_name
             * "topics_dropdown".
             */
            fun topicsDropDownInfo(screenName: String): ClickTrackInfo {
                return ClickTrackInfo(
                    screenName = screenName,
                    container = ClickContainer.topics,
                    subContainer = "",
                    widgetCode = "",
                    itemIndex = -1,
                    pageIndex = -1,
                    buttonName = ButtonName.topics_dropdown,
                    clickType = ClickType.action,
                    itemTitle = "",
                )
            }

            /**
             * The literal widget code turns the logged container into "widget_topics_dropdown",
             * unlike topicsDropDownInfo, which logs "topics". The topic name becomes button_name.
             */
            fun topicsDropDownClickInfo(
                screenName: String,
                itemIndex: Int,
                topicName: String
            ): ClickTrackInfo {
                return ClickTrackInfo(
                    screenName = screenName,
                    container = ClickContainer.topics,
                    subContainer = "",
                    widgetCode = "topics_dropdown",
                    itemIndex = itemIndex,
                    pageIndex = -1,
                    buttonName = ButtonName.topics_dropdown,
                    clickType = ClickType.menu,
                    itemTitle = topicName,
                )
            }

            /**
             * Logs button_name "topics_sheet_show" in the topics container, with no indices.
             */
            fun sheetShowInfo(screenName: String): ClickTrackInfo {
                return ClickTrackInfo(
                    screenName = screenName,
                    container = ClickContainer.topics,
                    subContainer = "",
                    widgetCode = "",
                    itemIndex = -1,
                    pageIndex = -1,
                    buttonName = ButtonName.topics_sheet_show,
                    clickType = ClickType.action,
                    itemTitle = "",
                )
            }

            /**
             * Logs button_name "topics_sheet_hide" in the topics container, with no indices.
             */
            fun sheetHideInfo(screenName: String): ClickTrackInfo {
                return ClickTrackInfo(
                    screenName = screenName,
                    container = ClickContainer.topics,
                    subContainer = "",
                    widgetCode = "",
                    itemIndex = -1,
                    pageIndex = -1,
                    buttonName = ButtonName.topics_sheet_hide,
                    clickType = ClickType.action,
                    itemTitle = "",
                )
            }

            /**
             * button_name is the topic name, not "topics_remove", whenever topicName is non-empty.
             */
            fun removeTopicInfo(
                screenName: String,
                itemIndex: Int,
                topicName: String
            ): ClickTrackInfo {
                return ClickTrackInfo(
                    screenName = screenName,
                    container = ClickContainer.topics,
                    subContainer = "",
                    widgetCode = "",
                    itemIndex = itemIndex,
                    pageIndex = -1,
                    buttonName = ButtonName.topics_remove,
                    clickType = ClickType.action,
                    itemTitle = topicName,
                );
            }

            /**
             * The given title is logged as screen_name; button_name is always "save", since
             * itemTitle is empty.
             */
            fun saveTrackInfo(
                itemTitle: String
            ): ClickTrackInfo {
                return ClickTrackInfo(
                    screenName = itemTitle,
                    container = ClickContainer.action_bar,
                    subContainer = "",
                    widgetCode = "",
                    itemIndex = -1,
                    pageIndex = -1,
                    buttonName = ButtonName.save,
                    clickType = ClickType.action,
                    itemTitle = "",
                )
            }

            /**
             * The given title is logged as screen_name; button_name is always "program_subscribe".
             */
            fun subscribeTrackInfo(
                itemTitle: String
            ): ClickTrackInfo {
                return ClickTrackInfo(
                    screenName = itemTitle,
                    container = ClickContainer.action_bar,
                    subContainer = "",
                    widgetCode = "",
                    itemIndex = -1,
                    pageIndex = -1,
                    buttonName = ButtonName.program_subscribe,
                    clickType = ClickType.action,
                    itemTitle = "",
                )
            }

            /**
             * Logs container sub_menu with the item title as button_name and the item index.
             */
            fun subMenuItemInfo(
                screenName: String,
                itemIndex: Int,
                itemTitle: String,
            ): ClickTrackInfo {
                return ClickTrackInfo(
                    screenName = screenName,
                    container = ClickContainer.sub_menu,
                    subContainer = "",
                    widgetCode = "",
                    itemIndex = itemIndex,
                    pageIndex = -1,
                    buttonName = ButtonName.title,
                    clickType = ClickType.menu,
                    itemTitle = itemTitle,
                )
            }

            /**
             * Logs button_name "back_button" in the action_bar container.
             */
            fun navigateUpInfo(
                screenName: String,
            ): ClickTrackInfo {
                return ClickTrackInfo(
                    screenName = screenName,
                    container = ClickContainer.action_bar,
                    subContainer = "",
                    widgetCode = "",
                    itemIndex = -1,
                    pageIndex = -1,
                    buttonName = ButtonName.back_button,
                    clickType = ClickType.action,
                    itemTitle = "",
                )
            }

            /**
             * The flag picks the button: true logs force_dark_mode_on and false logs
             * force_dark_mode_off.
             */
            fun forceDarkModeInfo(
                screenName: String,
                darkMode: Boolean
            ): ClickTrackInfo {
                return ClickTrackInfo(
                    screenName = screenName,
                    container = ClickContainer.burger_menu,
                    subContainer = "",
                    widgetCode = "",
                    itemIndex = -1,
                    pageIndex = -1,
                    buttonName = if (darkMode) ButtonName.force_dark_mode_on else ButtonName.force_dark_mode_off,
                    clickType = ClickType.action,
                    itemTitle = "",
                )
            }

            /**
             * Logs container burger_menu with the item title as button_name and the item index.
             */
            fun burgerItemInfo(
                screenName: String,
                itemIndex: Int,
                itemTitle: String,
            ): ClickTrackInfo {
                return ClickTrackInfo(
                    screenName = screenName,
                    container = ClickContainer.burger_menu,
                    subContainer = "",
                    widgetCode = "",
                    itemIndex = itemIndex,
                    pageIndex = -1,
                    buttonName = ButtonName.title,
                    clickType = ClickType.menu,
                    itemTitle = itemTitle,
                )
            }

            /**
             * The toggle is logged in the action_bar container, while items opened from it use
             * burger_menu through burgerItemInfo.
             */
            fun burgerToggleInfo(
                screenName: String,
            ): ClickTrackInfo {
                return ClickTrackInfo(
                    screenName = screenName,
                    container = ClickContainer.action_bar,
                    subContainer = "",
                    widgetCode = "",
                    itemIndex = -1,
                    pageIndex = -1,
                    buttonName = ButtonName.burger_menu,
                    clickType = ClickType.action,
                    itemTitle = "",
                )
            }

            /**
             * Logs button_name "search_go" in the search_bar container.
             */
            fun searchGoInfo(
                screenName: String,
            ): ClickTrackInfo {
                return ClickTrackInfo(
                    screenName = screenName,
                    container = ClickContainer.search_bar,
                    subContainer = "",
                    widgetCode = "",
                    itemIndex = -1,
                    pageIndex = -1,
                    buttonName = ButtonName.search_go,
                    clickType = ClickType.action,
                    itemTitle = "",
                )
            }

            /**
             * Logs container "widget_search_results" and button_name "load_more_inline" with no
             * indices.
             */
            fun searchLoadMoreInfo(
                screenName: String,
            ): ClickTrackInfo {
                return ClickTrackInfo(
                    screenName = screenName,
                    container = ClickContainer.widget,
                    subContainer = "",
                    widgetCode = CustomWidgetCode.search_results.name,
                    itemIndex = -1,
                    pageIndex = -1,
                    buttonName = ButtonName.load_more_inline,
                    clickType = ClickType.action,
                    itemTitle = "",
                )
            }

            /**
             * Like searchResultTitleClick, but with a caller-chosen widget code; an empty code
             * leaves the container as "widget".
             */
            fun searchTitleClick(screenName: String, widgetCode: String, itemTitle: String): ClickTrackInfo {
                return ClickTrackInfo(
                    screenName = screenName,
                    container = ClickContainer.widget,
                    subContainer = "",
                    widgetCode = widgetCode,
                    itemIndex = -1,
                    pageIndex = -1,
                    buttonName = ButtonName.title,
                    clickType = ClickType.menu,
                    itemTitle = itemTitle,
                )
            }
        }
    }
}
