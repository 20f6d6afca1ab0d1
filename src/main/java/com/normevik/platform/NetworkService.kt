/*
 * Hides the Wi-Fi check behind an interface so callers need no Context.
 */
package com.normevik.platform

interface NetworkService {
    fun isWifiConnected(): Boolean
}
