/*
 * Answers the Wi-Fi question from the capabilities of the system's currently active network. It
 * looks the network up again on every call, so the answer follows connectivity changes.
 */
package com.normevik.platform

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

class NetworkServiceImpl(private val context: Context) : NetworkService {

    override fun isWifiConnected(): Boolean {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // This gives false when there is no active network or the system reports no capabilities
        // for it.
        val capabilities = connectivity.getNetworkCapabilities(connectivity.activeNetwork) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }
}
