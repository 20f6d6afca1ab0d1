package com.normevik.database.model

import java.util.Locale

/**
 * A text in the app's three languages, stored in the columns of its owner (embedded).
 */
data class RLanguage(
    val por: String,
    val es: String,
    val en: String
) {
    /**
     * The text in the language the app shows now (LocaleHelper keeps the default locale in step);
     * any other language reads the Spanish text.
     */
    val value: String
        get() = when (Locale.getDefault().language) {
            "pt" -> por
            "en" -> en
            else -> es
        }
}
