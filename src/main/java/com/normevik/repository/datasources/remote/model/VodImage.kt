/*
 * Builds an image URL from a resource and origin pair that Gson reads from imageResource and
 * imageOrigin.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName

class VodImage(@SerializedName("imageResource") val resource: String, @SerializedName("imageOrigin") val origin: String) {

    fun getImageUrl(): String {
        // The "reme" marker may be in either field, and the other field is then used as the medium
        // id, e.g. resource "reme" and origin "42" give mediumId=42. Otherwise resource is
        // appended to the image host path.
        return when {
            resource == "reme" -> {
                buildRemeImage(origin)
            }
            origin == "reme" -> {
                buildRemeImage(resource)
            }
            else -> {
                "http://images.example/$resource"
            }
        }
    }

    private fun buildRemeImage(id: String): String {
        return "https://epg.example/epg/medium?mediumId=$id&format=jpg"
    }
}
