/*
 * Declares two-way JSON conversion with an explicit reflective Type; GsonParser implements it.
 */
package com.quavabex.data.util

import java.lang.reflect.Type

interface JsonParser {
    fun <T> fromJson(json: String, type: Type): T?
    fun <T> toJson(obj: T, type: Type): String?
}
