/*
 * Holds a selectable filter and its values. The type defaults to FILTER, and selected, which
 * starts false, is the only mutable field.
 */
package com.normevik.domain.channel

data class EpgFilter (val id: String, val title: String, val values: List<String>, val type: String = FILTER, var selected: Boolean = false) {
    companion object {
        const val FILTER = "FILTER"
        const val LIVE = "LIVE_FILTER"
        const val EPG = "EPG_FILTER"
        const val WATCH_TV = "WATCH_TV"
    }
}
