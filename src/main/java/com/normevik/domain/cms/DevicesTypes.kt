package com.normevik.domain.cms

/**
 * Terminal categories, as the backend gives them in a terminal model's categoryExternalId.
 */
object DevicesTypes {
    const val DEVICE_MOBILE = "MOBILE"
    const val DEVICE_WEB = "WEB"
    const val DEVICE_TV = "TV"
    const val DEVICE_TABLET = "TABLET"
}
