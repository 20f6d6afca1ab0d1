/*
 * Groups string constants that name asset kinds. Most values are upper case, but SEASON and
 * CONTENT are lower case. CATALOGUE_EVENT and CATALOGUE_SHOW hold values that differ from their
 * constant names.
 */
package com.normevik.domain.asset

object AssetTypes {
    const val ASSET: String = "ASSET"
    const val LIVE: String = "LIVE"
    const val VOD: String = "VOD"
    const val LIVE_CATCHUP: String = "LIVE_CATCHUP"
    const val LIVE_START_OVER: String = "LIVE_START_OVER"
    const val CATALOGUE_EVENT: String = "EVENT"
    const val CATALOGUE_SHOW: String = "TV_SHOW"
    const val MORE: String = "MORE"
    const val SEASON: String = "season"
    const val CONTENT: String = "content"
    const val RECORDING: String = "RECORDING"

    const val SEARCH: String = "SEARCH"
}
