// Stand-in for the player SDK's ad configuration (the SDK is not served): an ad to play at a position of the content.
package com.bitmovin.player.config.advertising

enum class AdSourceType { IMA, PROGRESSIVE }

/** Where an ad comes from: a VAST tag for IMA, or a media file played as it is. */
class AdSource(val type: AdSourceType, val tag: String)

/**
 * An ad break at [position]: "pre", "post", a share of the content ("25%"), seconds ("90") or a time ("00:01:30").
 * When [replaceContentDuration] is set, the ad replaces that many seconds of the content.
 */
class AdItem(val position: String, vararg val sources: AdSource) {
    var replaceContentDuration: Double? = null
}
