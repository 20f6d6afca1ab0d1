/*
 * Pairs a VodFilter with the fromCategory flag, which stays false unless the caller sets it.
 */
package com.normevik.domain.vod

data class VodParams(
    val filter: VodFilter,
    val fromCategory: Boolean = false
)
