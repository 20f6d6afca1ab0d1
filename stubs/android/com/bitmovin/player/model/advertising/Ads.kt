// Stand-in for the player SDK's ad model (the SDK is not served).
package com.bitmovin.player.model.advertising

enum class AdQuartile { FIRST_QUARTILE, MID_POINT, THIRD_QUARTILE }

/** The data that an ad's source gives beside its media. */
class AdData(val mimeType: String?)

/** An ad break: the ads that play together at one position. */
class AdBreak(val id: String, val scheduleTime: Double)

interface AdConfiguration {
    val replaceContentDuration: Double?
}

interface Ad {
    val width: Int
    val height: Int
    val isLinear: Boolean
    val id: String?
    val mediaFileUrl: String?
    val clickThroughUrl: String?
    val data: AdData?
}

interface LinearAd : Ad {
    val duration: Double
    val skippableAfter: Double?
}

interface OverlayAd : Ad
