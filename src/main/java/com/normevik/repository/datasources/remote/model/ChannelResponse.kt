/*
 * Typed page of Channel entries; built directly, hasMore stays false.
 */
package com.normevik.repository.datasources.remote.model

class ChannelResponse(response: List<Channel>) : ListBaseResponse<Channel>(response)
