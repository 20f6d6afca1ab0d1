package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName

/**
 * An image of an item: id says which one ("VerticalImage" or "HorizontalImage"), value is its path
 * on the image server, starting with "/".
 */
data class Attachment(
    @SerializedName("id")
    val id: String,
    @SerializedName("value")
    val value: String
)
