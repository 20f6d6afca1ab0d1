/*
 * Declares a string key-value store for settings and session data, together with the key names
 * that callers share. Callers such as NavigatorImpl treat a null from getPreference as an absent
 * key and fall back to their own defaults.
 */
package com.normevik.platform

interface PreferenceService {

    fun savePreference(key: String, value: String)
    fun getPreference(key: String): String?
    fun removePreference(key: String)

    /**
     * These keys only stay in step across readers and writers if both sides use these constants
     * rather than literals.
     */
    companion object {
        val TOKEN = "token"
        val USERNAME = "username"
        val PASSWORD = "password"
        val CUSTOMER_ID = "customerId"
        val GUEST_MODE = "guestMode"
        val LAST_CHANNEL_ID = "last_channel"
        val IDCRM = "idcrm"
        val LAST_ACTIVE_VOD_FILTER_POS = "last_active_filter_vod_pos"
        val IDPRODUCT = "idProduct"
        val IDENTIFIER = "identifier"
        val TOKEN_OTT = "token_OTT"
        val TOKEN_MEDIALIVE = "token_media_live"
        val IDACCOUNT = "id_account"
        val ACCOUNT_UID = "account_uid"
        val MEDIAPLAYERID = "media_player_id"
        val CURRENT_DEVICE = "current_device"
    }
}
