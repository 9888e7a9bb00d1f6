/*
 * Lets Room store Configs and Page values as JSON text columns by passing both directions to an
 * injected JsonParser. Because of @ProvidedTypeConverter, Room does not create this class, so an
 * instance must be handed to the database builder. When toJson gives null, an empty string is
 * stored instead.
 */
package com.quavabex.data.local

import androidx.room.ProvidedTypeConverter
import androidx.room.TypeConverter
import com.quavabex.data.util.JsonParser
import com.quavabex.domain.model.configs.Configs
import com.quavabex.domain.model.page.Page

@ProvidedTypeConverter
class Converters(
    private val jsonParser: JsonParser
) {

    @TypeConverter
    fun configsFromJson(json: String): Configs? {
        return jsonParser.fromJson<Configs>(
            json,
            Configs::class.java,
        )
    }

    @TypeConverter
    fun jsonFromConfigs(configs: Configs): String {
        return jsonParser.toJson(
            configs,
            Configs::class.java,
        ) ?: ""
    }

    @TypeConverter
    fun jsonFromPage(page: Page): String {
        return jsonParser.toJson(
            page,
            Page::class.java,
        ) ?: ""
    }

    @TypeConverter
    fun pageFromJson(json: String): Page? {
        return jsonParser.fromJson<Page>(
            json,
            Page::class.java,
        )
    }
}
