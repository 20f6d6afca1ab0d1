package com.normevik.repository.datasources.remote.model

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.normevik.domain.cms.FilterResponse
import java.lang.reflect.Type
import timber.log.Timber

/**
 * Accepts "value" either as a single string or as an array of strings.
 */
class SectionItemDeserializer : JsonDeserializer<SectionItem> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): SectionItem {
        try {
            // Uses a new plain Gson instead of context, so this deserializer is not entered again
            // for the same element. "value" is read below, in either of its forms.
            val sectionItem: SectionItem = Gson().fromJson(json.asJsonObject.deepCopy().apply { remove("value") }, SectionItem::class.java)
            val jsonObject = json.asJsonObject
            if (jsonObject.has("value")) {
                val value = jsonObject.get("value")
                // A number or boolean primitive also becomes a one-element list, e.g. 5 gives
                // ["5"]. An empty string leaves value as the first parse set it.
                if (value != null && !value.isJsonNull && value.isJsonPrimitive) {
                    if (!TextUtils.isEmpty(value.asString)) {
                        sectionItem.value = listOf(value.asString)
                    }
                } else if (value != null && !value.isJsonNull && value.isJsonArray) {
                    val values: ArrayList<String> = ArrayList()
                    for (item in value.asJsonArray) {
                        // Any element that is not a primitive throws, so the fallback item below
                        // is returned.
                        values.add(item.asString)
                    }
                    sectionItem.value = values.toList()
                }
            }
            return sectionItem
        } catch (error: Exception) {
            Timber.e(error)
        }

        // Any parse failure is logged and turned into an item with empty titles, no actions and a
        // default filter, so the caller never sees the exception.
        return SectionItem(
                title = LanguageVariants(
                        por = "",
                        es = "",
                        en = ""
                ),
                actions = listOf(),
                filter = FilterResponse()
        )
    }
}
