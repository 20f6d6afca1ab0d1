package com.normevik.repository.datasources.remote.model

import com.normevik.domain.channel.AssetSortingElement

/**
 * The ways a VOD category can be sorted, under the "response" key.
 */
class AssetSortingResponse(response: List<AssetSortingElement>) : ListBaseResponse<AssetSortingElement>(response)
