/*
 * Sends analytics events to FirebaseAnalytics for searches, button clicks, screen views and
 * shares. Each track method fills a fresh Bundle under fixed parameter keys and logs one event.
 * Most text values pass through trim, which caps them at 100 characters. The enums in this package
 * supply their constant names as values. Errors from logging are swallowed, except in trackShare,
 * which has no try block.
 */
package com.obvelin.tv.anlytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.obvelin.tv.utils.Utils

class FirebaseHelper(context: Context) {
    private var firebase: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    /**
     * Fallback value for collection, type and subtype in screen views when no collection exists.
     */
    private val OTHER = "other"
    private val SEARCH_TYPE = "search_type"
    private val BUTTON_NAME = "button_name"
    private val SECTION = "section"
    private val SUBSECTION = "subsection"
    private val DESTINATION_TYPE = "dest_type"
    private val URL = "url"
    private val COLLECTION = "collection"
    private val TYPE = "type"
    private val SUB_TYPE = "subtype"
    private val SCREEN_NAME = "screen_name"
    private val SOURCE = "source"
    private val SCREEN_CLASS = "screen_class"
    private val INDEX = "index"

    private val SEARCH_TERM = "search_term"
    private val CONTENT_TYPE = "content_type"
    private val METHOD = "method"
    private val ITEM_ID = "item_id"

    private val BUTTON_CLICK_EVENT = "clicks"
    private val SEARCH_EVENT = "search"
    private val SCREEN_VIEW_EVENT = "screen_view"
    private val SHARE_EVENT = "share"

    fun trackSearch(query: String, type: String) {
        try {
            val params = Bundle()

            params.putString(SEARCH_TERM, query)
            // The search type is added only when present; the query itself is logged without
            // trimming.
            if (Utils.exists(type)) params.putString(SEARCH_TYPE, type)

            firebase.logEvent(SEARCH_EVENT, params)
        } catch (_: Exception) {
        }

    }

    /**
     * Enum-section variant: enum names go in untrimmed, and a failure prints its stack trace
     * instead of being silently dropped.
     */
    fun trackButtonClick(
        buttonName: String,
        screenName: String,
        screenClass: Classification,
        section: ButtonSection,
        subSection: ButtonSubSection,
        destinationType: ButtonDestinationType,
        index: Int
    ) {
        try {
            val params = Bundle()

            params.putString(BUTTON_NAME, trim(buttonName))
            params.putString(SCREEN_NAME, trim(screenName))
            params.putString(SCREEN_CLASS, screenClass.name)

            params.putString(SECTION, section.name)
            params.putString(SUBSECTION, subSection.name)
            params.putString(DESTINATION_TYPE, destinationType.name)

            // Converts the zero-based index to one-based, e.g. 0 logs as 1; a negative index omits
            // the parameter.
            if (index >= 0) params.putInt(INDEX, index + 1)

            firebase.logEvent(BUTTON_CLICK_EVENT, params)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * String-section variant that trims every value, so a null section is logged as "" and errors
     * are silently ignored.
     */
    fun trackButtonClick(
        buttonName: String,
        screenName: String,
        screenClass: Classification,
        section: String?,
        subSection: ButtonSubSection,
        destinationType: ButtonDestinationType,
        index: Int
    ) {
        try {
            val params = Bundle()

            params.putString(BUTTON_NAME, trim(buttonName))
            params.putString(SCREEN_NAME, trim(screenName))
            params.putString(SCREEN_CLASS, trim(screenClass.name))

            params.putString(SECTION, trim(section))
            params.putString(SUBSECTION, trim(subSection.name))
            params.putString(DESTINATION_TYPE, trim(destinationType.name))

            if (index >= 0) params.putInt(INDEX, index + 1)

            firebase.logEvent(BUTTON_CLICK_EVENT, params)

        } catch (_: Exception) {
        }

    }

    fun trackScreen(
        screenName: String?,
        screenClass: String?,
        collection: String?,
        type: String?,
        subType: String?,
        referral: String?,
        url: String?
    ) {

        try {
            val params = Bundle()

            params.putString(SCREEN_NAME, trim(screenName))
            params.putString(SCREEN_CLASS, trim(screenClass))
            // Referral is stored as given, untrimmed and possibly null.
            params.putString(SOURCE, referral)

            params.putString(COLLECTION, if (!Utils.exists(collection)) OTHER else trim(collection))
            // Type falls back to the collection, then to "other"; e.g. a null type with collection
            // "news" logs "news".
            params.putString(
                TYPE,
                if (Utils.exists(type)) trim(type) else if (!Utils.exists(collection)) OTHER else trim(
                    collection
                )
            )
            params.putString(
                SUB_TYPE,
                if (Utils.exists(subType)) trim(subType) else if (!Utils.exists(collection)) OTHER else trim(
                    collection
                )
            )

            params.putString(URL, trim(url))

            firebase.logEvent(SCREEN_VIEW_EVENT, params)
        } catch (_: Exception) {
        }

    }

    /**
     * Uses the screen name as item_id; without a try block, any exception from logEvent reaches
     * the caller.
     */
    fun trackShare(screenName: String, method: String, contentType: String) {
        val params = Bundle()

        params.putString(ITEM_ID, trim(screenName))
        params.putString(METHOD, trim(method))
        params.putString(CONTENT_TYPE, trim(contentType))

        firebase.logEvent(SHARE_EVENT, params)
    }

    fun trim(input: String?): String {
        return trim(input, 100)
    }


    /**
     * A missing input becomes "". Longer input keeps characters 0..maxLength-5 inclusive and adds
     * "...". With 100, a 150-character string becomes 96 characters plus "..." (99 in total). A
     * string of exactly 100 characters is returned unchanged.
     */
    fun trim(input: String?, maxLength: Int): String {
        if (!Utils.exists(input)) return ""

        return if (input!!.length > maxLength) input.substring(0..maxLength - 5) + "..." else input
    }

}
