/*
 * Routes the app's screen changes: some methods swap a fragment into the hosting activity's
 * container, and others start an activity through an Intent built by that activity's getIntent.
 * goToVideo gates playback in order: login token, then the Wi-Fi-only setting, then the parental
 * PIN, before loadMedia sends the stream to a cast session or to VideoActivity. State lives in
 * PreferenceService under string keys such as the token, parental rating, PIN and last channel.
 * Fragment methods cast the context to FragmentActivity, so they only work when that context is an
 * activity.
 */
package com.normevik.platform

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction

import com.normevik.R
import com.normevik.activities.ActivityBase
import com.normevik.activities.ChooseProductActivity
import com.normevik.activities.InfoActivity
import com.normevik.activities.InfoChapterActivity
import com.normevik.activities.LoginActivity
import com.normevik.activities.MainActivity
import com.normevik.activities.MosaicViewActivity
import com.normevik.activities.MyTvActivity
import com.normevik.activities.NewPasswordActivity
import com.normevik.activities.RecordingActivity
import com.normevik.activities.RememberActivity
import com.normevik.activities.VideoActivity
import com.normevik.activities.WebViewActivity
import com.normevik.chromecast.ChromecastUtils
import com.normevik.dialogs.NoWifiDialog
import com.normevik.dialogs.ParentalPinDialog
import com.normevik.domain.channel.AssetVod
import com.normevik.domain.channel.IAsset
import com.normevik.domain.channel.RecordingType
import com.normevik.domain.home.categories.Category
import com.normevik.domain.login.Product
import com.normevik.fragments.AccountSettingsFragment
import com.normevik.fragments.DevicesFragment
import com.normevik.fragments.EpgFragment
import com.normevik.fragments.FaqFragment
import com.normevik.fragments.HelpSettingsFragment
import com.normevik.fragments.HomeFragment
import com.normevik.fragments.LanguageFragment
import com.normevik.fragments.LiveFragment
import com.normevik.fragments.ParentalRatingFragment
import com.normevik.fragments.ProfileFragment
import com.normevik.fragments.SearchFragment
import com.normevik.fragments.SettingsFragment
import com.normevik.fragments.TermsAndConditionsFragment
import com.normevik.fragments.VodFragment

import java.io.Serializable

import timber.log.Timber

/**
 * The context must be an activity for the fragment helpers, goToMyTv and showMessage, because each
 * of them casts it.
 */
class NavigatorImpl(
        private val context: Context,
        private val networkService: NetworkService,
        private val preferences: PreferenceService) :
        Navigator {

    override fun goToHome() {
        val fragment = HomeFragment.newInstance()
        showFragment(fragment = fragment)
    }

    override fun gotToMain() {
        val intent = MainActivity.getIntent(context)
        context.startActivity(intent)
    }

    override fun gotToMosaicView(title: String, id: String, originType: String) {
        val intent = MosaicViewActivity.getIntent(context, title, id, originType)
        context.startActivity(intent)
    }

    override fun goToRecordings(recordingType: RecordingType, category: Category) {
        val intent = RecordingActivity.getIntent(context, recordingType, category)
        context.startActivity(intent)
    }

    override fun goToAccountConfig() {
        val fragment = AccountSettingsFragment.newInstance()
        showFragment(fragment = fragment)
    }

    /**
     * A null url is still put under the "url" extra, so the receiving activity has to handle a
     * missing address.
     */
    override fun goToWebView(url: String?) {
        val intent = WebViewActivity.getIntent(context)
        intent.putExtra("url", url)
        context.startActivity(intent)
    }

    override fun goToSearch() {
        val fragment = SearchFragment.newInstance()
        showFragment(fragment = fragment)
    }

    override fun goToEpg() {
        val fragment = EpgFragment.newInstance()
        showFragment(fragment = fragment)
    }

    /**
     * The url is parsed as is and left to any app that handles ACTION_VIEW for it; if none does,
     * startActivity throws ActivityNotFoundException.
     */
    override fun goToDeepLink(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context.startActivity(intent)
    }

    /**
     * Only a VOD asset whose subtype is exactly "series" opens InfoActivity; every other asset,
     * VOD or not, opens InfoChapterActivity.
     */
    override fun goToInfoPage(asset: IAsset) {
        if (asset is AssetVod && asset.subtype == "series") {
            val intent = InfoActivity.getIntent(context, asset)
            context.startActivity(intent)
        } else {
            val intent = InfoChapterActivity.getIntent(context, asset)
            context.startActivity(intent)
        }
    }

    override fun goToFaq() {
        val fragment = FaqFragment.newInstance()
        showFragment(fragment = fragment)
    }

    override fun goToTvLive() {
        val fragment = LiveFragment.newInstance()
        showFragment(fragment = fragment)
    }

    override fun goToSettings() {
        val fragment = SettingsFragment.newInstance()
        showFragment(fragment = fragment)
    }

    override fun goToHelp() {
        val fragment = HelpSettingsFragment.newInstance()
        showFragment(fragment = fragment)
    }

    override fun goToNewPassword() {
        val intent = NewPasswordActivity.getIntent(context)
        context.startActivity(intent)
    }

    override fun goToParentalRating() {
        val fragment = ParentalRatingFragment.newInstance()
        showFragment(fragment = fragment)
    }

    override fun goToTermsAndConditions() {
        val fragment = TermsAndConditionsFragment.newInstance()
        showFragment(fragment = fragment)
    }

    override fun goToVideo(asset: IAsset, isLive: Boolean) {
        // A stored token counts as logged in, whatever its value.
        val loggedUser = preferences.getPreference(PreferenceService.TOKEN) != null
        // A missing rating becomes 0, which never asks for a PIN; a stored value that is not an
        // integer makes toInt throw.
        var parentalRating: Int? = preferences.getPreference("PARENTAL_RATING")?.toInt()
        if (parentalRating == null) parentalRating = 0

        if (loggedUser) {
            // Playback is blocked only when WIFI_MODE holds the exact string "true" and the device
            // is not on Wi-Fi.
            if (!networkService.isWifiConnected() &&
                    preferences.getPreference("WIFI_MODE") == "true") {
                val noInternetDialog = NoWifiDialog().createDialog(context)
                noInternetDialog.show()
            } else {
                // Ask for the parental PIN before playing restricted content
                if (parentalRating != 0 &&
                        parentalRating != 1 &&
                        parentalRating < asset.prlevel ||
                        parentalRating == 9999) {
                    // Because && binds tighter than ||, the PIN is asked when the rating is
                    // neither 0 nor 1 and is below the asset's prlevel, or when it is 9999. For
                    // example, a rating of 12 with prlevel 16 asks, a rating of 1 with prlevel 18
                    // plays directly, and 9999 always asks.
                    val pinDialog = ParentalPinDialog(context)
                    // The window is set before show() so the dialog opens with the transparent
                    // background.
                    pinDialog.window!!.setBackgroundDrawableResource(R.color.colorPrimaryTransparent)
                    pinDialog.show()
                    pinDialog.setAcceptListener(
                            View.OnClickListener {
                                // The PIN is read on each tap, so a PIN changed while the dialog
                                // is open still counts; a missing PIN compares against "0000".
                                var realPin = preferences.getPreference("PARENTAL_PIN")
                                if (realPin == null) realPin = "0000"

                                // A wrong code leaves the dialog open in its error state, so the
                                // user can retry without limit.
                                if (pinDialog.code == realPin) {
                                    pinDialog.dismiss()
                                    loadMedia(asset, isLive)
                                } else
                                    pinDialog.setKoBackground()
                            }
                    )
                } else
                    loadMedia(asset, isLive)
            }
        } else
            goToLogin(asset)
    }

    /**
     * Chooses the playback target: an active cast session gets the stream and nothing else happens
     * here. Otherwise VideoActivity starts with the asset's fields as extras, and the asset id is
     * saved as the last channel.
     */
    private fun loadMedia(asset: IAsset, isLive: Boolean) {
        val castSession = ChromecastUtils.getSession()

        if (castSession != null) {
            ChromecastUtils.loadChannel(asset, asset.drmToken, preferences)

        } else {
            val intent = VideoActivity.getIntent(context)
            // The cast to Serializable throws ClassCastException if the asset type does not
            // implement it.
            intent.putExtra("asset", asset as Serializable)
            intent.putExtra("url", asset.uri)
            intent.putExtra("id", asset.idAsset)
            intent.putExtra("type", asset.type)
            intent.putExtra("title", asset.titleAsset)
            intent.putExtra("title", asset.titleAsset)
            intent.putExtra("live", isLive)
            intent.putExtra("drm-token", asset.drmToken)
            context.startActivity(intent)

            // The id is saved only for local playback, after the activity has been asked to start.
            preferences.savePreference(PreferenceService.LAST_CHANNEL_ID, asset.idAsset)
        }
    }

    override fun goToLanguages() {
        val fragment = LanguageFragment.newInstance()
        showFragment(fragment = fragment)
    }

    override fun goToDevices() {
        val fragment = DevicesFragment.newInstance()
        showFragment(fragment = fragment)
    }

    override fun goToProfile() {
        val fragment = ProfileFragment.newInstance()
        showFragment(fragment = fragment)
    }

    /**
     * With a null asset every extra is null. The cleanStack flags clear the task so login becomes
     * its only activity.
     */
    override fun goToLogin(asset: IAsset?, cleanStack: Boolean) {
        val intent = LoginActivity.getIntent(context)
        intent.putExtra("url", asset?.uri)
        intent.putExtra("id", asset?.idAsset)
        intent.putExtra("type", asset?.type)
        intent.putExtra("title", asset?.titleAsset)
        if(cleanStack) intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    override fun goToRememberPassword() {
        val intent = RememberActivity.getIntent(context)
        context.startActivity(intent)
    }

    override fun goToVod() {
        val fragment = VodFragment.newInstance()
        showFragment(fragment = fragment)
    }

    override fun goToMyTv() {
        if (preferences.getPreference(PreferenceService.TOKEN) != null) {
            val intent = MyTvActivity.getIntent(context)
            context.startActivity(intent)
        } else
            (context as ActivityBase<*>).showMessage(R.string.user_not_logged)
    }

    override fun goToProducts(products: List<Product>, asset: IAsset?) {
        val intent = ChooseProductActivity.getIntent(context)
        // The list is cast to Serializable, which only works if its runtime class implements it.
        intent.putExtra("products", products as Serializable)

        if (asset != null) {
            intent.putExtra("asset", asset as Serializable)
        }
        context.startActivity(intent)
    }

    /**
     * Replaces whatever is in the container, R.id.frame_layout by default. The fragment's simple
     * class name serves as both its tag and its back stack entry name, so Back returns to the
     * previous screen when backEnabled is true.
     */
    private fun showFragment(@IdRes containerId: Int = R.id.frame_layout, fragment: Fragment, backEnabled: Boolean = true) {
        val tag = fragment::class.java.simpleName
        // Any failure, including the cast when the context is not a FragmentActivity, is logged
        // and not thrown, so the navigation call does nothing.
        try {
            val transaction: FragmentTransaction = (context as FragmentActivity).supportFragmentManager.beginTransaction()
            transaction.replace(containerId, fragment, tag)
            if (backEnabled) {
                transaction.addToBackStack(tag)
            }
            transaction.commit()
        } catch (e: Exception) {
            Timber.e(e, "Error showing fragment with tag:$tag")
        }
    }

    /**
     * Unlike showFragment, this reuses a fragment already registered under the same class-name tag
     * instead of the new instance. It optionally hides the fragment currently in the container
     * first.
     */
    private fun addOrRestoreFragment(@IdRes containerId: Int = R.id.frame_layout, fragment: Fragment, backEnable: Boolean, hidePreviousFragment: Boolean = true) {
        val supportFragmentManager = (context as FragmentActivity).supportFragmentManager
        val transaction = supportFragmentManager.beginTransaction()
        val tag = fragment::class.java.simpleName

        // Hide previous existing fragments
        if (hidePreviousFragment) {
            // Get previous fragment
            val previousFragment = context
                    .supportFragmentManager.findFragmentById(containerId)
            if (previousFragment != null) {
                // Hide
                transaction.hide(previousFragment)
            }
        }

        val existingFragment = supportFragmentManager.findFragmentByTag(tag)
        // A reused fragment is shown again in case an earlier call hid it.
        if (existingFragment != null) {
            transaction.replace(containerId, existingFragment, tag)
            if (hidePreviousFragment) {
                transaction.show(existingFragment)
            }
        } else {
            transaction.add(containerId, fragment, tag)
        }

        if (backEnable) {
            transaction.addToBackStack(tag)
        }

        // commit throws IllegalStateException when the activity has already saved its state; the
        // transaction is then dropped and only logged.
        try {
            transaction.commit()
        } catch (e: IllegalStateException) {
            Timber.e("Can't commit fragment transaction, IllegalStateException is thrown")
        }

    }
}
