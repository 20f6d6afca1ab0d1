/*
 * Category subtype that adds no fields; each constructor argument passes unchanged to Category.
 */
package com.normevik.domain.home.categories

import com.normevik.domain.channel.IAsset

/**
 * Restates the false default, since base defaults don't carry over.
 */
class LiveCategory(
    id: String,
    title: String,
    uri: String,
    includeChannelIds: List<String>,
    excludeChannelIds: List<String>,
    assets: List<IAsset>,
    hasMoreItems: Boolean = false
) : Category (
    id,
    title,
    uri,
    includeChannelIds,
    excludeChannelIds,
    assets,
    hasMoreItems = hasMoreItems
)
