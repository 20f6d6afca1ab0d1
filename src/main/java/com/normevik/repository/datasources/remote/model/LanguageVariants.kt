/*
 * Holds one text in three Gson-mapped language variants and picks one by language code, falling
 * back to the es variant for any unmatched code.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName

data class LanguageVariants(
    @SerializedName("pt")
    var por: String,
    @SerializedName("es")
    var es: String,
    @SerializedName("en")
    var en: String
) {
    /**
     * Sets all three variants to empty strings, giving a no-argument instance.
     */
    constructor() : this("", "", "")

    fun getCurrentLanguage(languageCode: String): String =
        when (languageCode) {
            "pt" -> {
                por
            }
            "es" -> {
                es
            }
            "en" -> {
                en
            }
            else -> {
                es
            }
        }
}
