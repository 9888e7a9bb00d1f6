/*
 * Implements JsonParser by passing both directions straight to the supplied Gson, using the
 * explicit Type so generic targets keep their type arguments.
 */
package com.quavabex.data.util

import com.google.gson.Gson
import java.lang.reflect.Type

class GsonParser(
    private val gson: Gson
): JsonParser {
    override fun <T> fromJson(json: String, type: Type): T? {
        return gson.fromJson(json, type)
    }

    override fun <T> toJson(obj: T, type: Type): String? {
        return gson.toJson(obj, type)
    }
}
