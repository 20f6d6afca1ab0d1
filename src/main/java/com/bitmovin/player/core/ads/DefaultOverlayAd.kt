/*
 * Immutable overlay ad in which every field has a default: size 0 by 0, isLinear false, and id,
 * URLs and data null.
 */
package com.bitmovin.player.core.ads

import com.bitmovin.player.model.advertising.AdData
import com.bitmovin.player.model.advertising.OverlayAd

internal data class DefaultOverlayAd(
    override val width: Int = 0,
    override val height: Int = 0,
    override val isLinear: Boolean = false,
    override val id: String? = null,
    override val mediaFileUrl: String? = null,
    override val clickThroughUrl: String? = null,
    override val data: AdData? = null
) : OverlayAd
