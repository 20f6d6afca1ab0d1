/*
 * Declares one entry point per screen, so screens ask to move without starting activities
 * themselves. Some calls carry what the next screen needs: an asset, a recording type with its
 * category, a URL, or the products to choose from. Two calls have defaults that implementations
 * inherit: goToVideo takes isLive false, and goToLogin takes cleanStack false.
 */
package com.normevik.platform

import com.normevik.domain.channel.IAsset
import com.normevik.domain.channel.RecordingType
import com.normevik.domain.home.categories.Category
import com.normevik.domain.login.Product

/**
 * Moves the app between its screens; built with the activity it starts them from.
 */
interface Navigator {
    fun goToHome()
    fun gotToMain()
    fun gotToMosaicView(title: String, id: String, originType: String)
    fun goToRecordings(recordingType: RecordingType, category: Category)
    fun goToAccountConfig()
    /**
     * The URL may be null, so implementations must handle a missing address.
     */
    fun goToWebView(url: String?)
    fun goToSearch()
    fun goToEpg()
    fun goToDeepLink(url: String)
    fun goToInfoPage(asset: IAsset)
    fun goToFaq()
    fun goToTvLive()
    fun goToSettings()
    fun goToHelp()
    fun goToNewPassword()
    fun goToParentalRating()
    fun goToTermsAndConditions()
    /**
     * Kotlin forbids overrides from redeclaring defaults, so every implementation gets isLive =
     * false from here.
     */
    fun goToVideo(asset: IAsset, isLive: Boolean = false)
    fun goToLanguages()
    fun goToDevices()
    fun goToProfile()
    /**
     * The asset is nullable, so login can be opened without any content behind it. cleanStack
     * defaults to false for every implementation.
     */
    fun goToLogin(asset: IAsset?, cleanStack: Boolean = false)
    fun goToRememberPassword()
    fun goToVod()
    fun goToMyTv()
    fun goToProducts(products: List<Product>, asset: IAsset?)
}
