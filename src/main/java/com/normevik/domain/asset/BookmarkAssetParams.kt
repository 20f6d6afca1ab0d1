/*
 * Pairs an asset with an integer position for bookmark handling.
 */
package com.normevik.domain.asset

import com.normevik.domain.channel.IAsset

data class BookmarkAssetParams(
    val position: Int,
    val asset: IAsset
)
