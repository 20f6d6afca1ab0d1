/*
 * Gson model of CatalogueItem results read from the "response" array, with a hasMore flag read
 * from the JSON.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName

data class UnifiedListResponse(@field:SerializedName("response")
                          val response: List<CatalogueItem>,
                          @field:SerializedName("hasMore")
                          val hasMore: Boolean = false
) {

}
