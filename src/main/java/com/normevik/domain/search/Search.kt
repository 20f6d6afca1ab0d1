package com.normevik.domain.search

import com.normevik.repository.datasources.remote.model.ListBaseResponse

/**
 * Programmes found by a search, under the "response" key.
 */
class Search(response: List<SearchItemClient>) : ListBaseResponse<SearchItemClient>(response)
