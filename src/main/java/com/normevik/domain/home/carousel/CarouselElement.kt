package com.normevik.domain.home.carousel

/**
 * A page of the home carousel: its title and the image it shows.
 */
data class CarouselElement(
    val title: String,
    val url: String,
    val id: String
)
