/*
 * Lists the access states for guests and logged-in users, each paired with a matching string
 * value.
 */
package com.normevik.domain.channel

enum class AssetStatus(val value: String) {
    GUEST("GUEST"),
    LOGGED_ALLOWED("LOGGED_ALLOWED"),
    LOGGED_NOT_ALLOWED("LOGGED_NOT_ALLOWED")
}
