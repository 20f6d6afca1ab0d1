/*
 * Abstract base holding a category's id, title, uri, channel include and exclude lists, and
 * assets.
 */
package com.normevik.domain.home.categories

import com.normevik.domain.channel.IAsset

abstract class Category(
    val id: String,
    val title: String,
    val uri: String,
    val includeChannelIds: List<String>,
    val excludeChannelIds: List<String>,
    val assets: List<IAsset>,
    val hasMoreItems: Boolean = false
) {
    /**
     * No-arg form: empty strings, empty lists, hasMoreItems false.
     */
    constructor() : this("", "", "", emptyList(), emptyList(), emptyList(), false)
}
