package com.normevik.activities

import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import com.normevik.platform.PreferenceService
import org.koin.android.ext.android.inject

/**
 * Base of the activities that play a list of channels from a position.
 */
open class BaseActivity : AppCompatActivity() {

    val preferenceService: PreferenceService by inject()

    open fun goToVideo(channels: Parcelable, position: Int, isLive: Boolean) {
    }

    open fun login(username: String, password: String) {
    }

    fun isLogged(): Boolean = preferenceService.getPreference(PreferenceService.TOKEN) != null

    /**
     * Logging in comes first; the channels to play wait for it.
     */
    fun goToLogin(channels: Parcelable, position: Int, isLive: Boolean) {
        startActivity(LoginActivity.getIntent(this))
    }
}
