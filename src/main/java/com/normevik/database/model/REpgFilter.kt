package com.normevik.database.model

data class REpgFilter(
    var id: String,
    val title: RLanguage,
    val values: List<String>,
    val selected: Boolean,
    val expiresIn: Long
) : Expirable(expiresIn) {

    constructor() : this("", RLanguage("", "", ""), emptyList(), false, 0)

    companion object {
        // Fixed at compile time, unlike the privately settable channel value.
        const val TIME_TO_LIVE = 360L
    }
}
