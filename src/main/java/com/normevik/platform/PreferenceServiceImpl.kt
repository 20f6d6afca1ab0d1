/*
 * Stores string preferences by key in one private shared-preferences file. Saving and removing are
 * queued with apply, so they do not block on disk. Reads then see the new value at once.
 */
package com.normevik.platform

import android.content.Context

/**
 * The app's preferences, kept in its shared preferences file.
 */
class PreferenceServiceImpl(context: Context) : PreferenceService {
    /**
     * Every key lives in this one file, so keys from different callers share a single namespace.
     */
    private val preferences = context.getSharedPreferences("normevik_preferences", Context.MODE_PRIVATE)

    override fun savePreference(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    /**
     * A key that was never saved, or was removed, reads as null.
     */
    override fun getPreference(key: String): String? = preferences.getString(key, null)

    override fun removePreference(key: String) {
        preferences.edit().remove(key).apply()
    }
}
