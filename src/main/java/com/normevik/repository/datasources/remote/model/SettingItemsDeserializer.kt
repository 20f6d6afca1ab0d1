/*
 * Turns a JSON object into a SettingItem whose "value" may be a single primitive or an array, and
 * stores either form as a list of strings in values. A fresh Gson does the base mapping instead of
 * the passed context, so this deserializer is not called again for the same object. The value
 * field is then read by hand and overwrites values. Any exception is logged, and an item with
 * empty title texts, an empty id and no values is returned instead.
 */
package com.normevik.repository.datasources.remote.model

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import timber.log.Timber
import java.lang.reflect.Type

class SettingItemsDeserializer : JsonDeserializer<SettingItem> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): SettingItem {
        return try {
            val gson: Gson = Gson()
            val settingItem = gson.fromJson<SettingItem>(json, SettingItem::class.java)

            val jsonObject = json.asJsonObject

            if (jsonObject.has("value")) {
                val jsonValue = jsonObject["value"]

                // Case if jsonValue is a primitive
                if (jsonValue != null
                    && !jsonValue.isJsonNull
                    && jsonValue.isJsonPrimitive
                ) {
                    val value = jsonValue.asString
                    // An empty string is skipped, so "value": "" leaves values as the base mapping
                    // set them.
                    if (!TextUtils.isEmpty(value)) {
                        settingItem.values = listOf(value)
                    }
                } else {
                    // Handles case where jsonValue is an array
                    if (jsonValue != null
                        && !jsonValue.isJsonNull
                        && jsonValue.isJsonArray
                    ) {
                        val values: MutableList<String> = ArrayList()

                        for (jsonElement in jsonValue.getAsJsonArray()) {
                            // An element that is a JSON object throws here, and the catch then
                            // returns the empty fallback item.
                            val value = jsonElement.getAsString()
                            values.add(value)
                        }
                        settingItem.values = values.toList()
                    }
                }
            }
            settingItem
        } catch (e: Exception) {
            Timber.e(e)
            SettingItem(
                title = LanguageVariants("", "", ""),
                settingId = "",
                values = emptyList()
            )
        }
    }

}
