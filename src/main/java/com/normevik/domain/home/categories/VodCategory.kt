/*
 * Category subtype adding origin and originType; assetList becomes the base assets.
 */
package com.normevik.domain.home.categories

import com.normevik.domain.channel.IAsset

/**
 * Origin params follow a defaulted one, so positional callers must also pass hasMoreItems.
 */
class VodCategory(
    id: String,
    title: String,
    uri: String,
    includeChannelIds: List<String>,
    excludeChannelIds: List<String>,
    assetList: List<IAsset>,
    hasMoreItems: Boolean = false,
    val origin: String,
    val originType: String
) : Category(
    id,
    title,
    uri,
    includeChannelIds,
    excludeChannelIds,
    assetList,
    hasMoreItems
)
