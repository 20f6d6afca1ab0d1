/*
 * Typed response whose "response" key holds a list of Series.
 */
package com.normevik.repository.datasources.remote.model

class VodDetailArrayResponse(response: List<Series>) : UniqueBaseResponse<List<Series>>(response) {
}
