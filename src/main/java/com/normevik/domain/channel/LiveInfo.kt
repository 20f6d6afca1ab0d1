/*
 * Holds a playback URL, a live flag and a token; all three secondary constructors set the live
 * flag to false.
 */
package com.normevik.domain.channel

data class LiveInfo(
    var playingUrl: String?,
    var isLive: Boolean = true,
    var token: String?
) {
    /**
     * Empty strings fill both nullable fields, and isLive is false despite the primary
     * constructor's default of true.
     */
    constructor() : this("", false, "")

    constructor(arg: String) : this(
        arg,
        false,
        ""
    )

    constructor(
        arg: String,
        token: String?
    ) : this(arg, false, token)
}
