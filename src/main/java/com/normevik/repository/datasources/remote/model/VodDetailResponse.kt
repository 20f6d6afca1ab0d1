/*
 * Typed response whose "response" key holds a single Channel.
 */
package com.normevik.repository.datasources.remote.model

class VodDetailResponse(response: Channel) : UniqueBaseResponse<Channel>(response) {}
