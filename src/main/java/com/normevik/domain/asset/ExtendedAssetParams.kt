/*
 * Pairs a type string with an id string for an asset.
 */
package com.normevik.domain.asset

data class ExtendedAssetParams(
    val type: String,
    val id: String
)
