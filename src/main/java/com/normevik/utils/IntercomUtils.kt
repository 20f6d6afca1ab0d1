/*
 * Thin wrappers over the Intercom client for showing or hiding the launcher, registering an
 * identified user with an email attribute, and logging out. configureIntercom repeats
 * showIntercom's visibility and padding steps after registration, so the launcher appears as soon
 * as the user is set.
 */
package com.normevik.utils

import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.UserAttributes
import io.intercom.android.sdk.identity.Registration

fun showIntercom() {
    Intercom.client().setLauncherVisibility(Intercom.Visibility.VISIBLE)
    // The same padding is used in configureIntercom.
    Intercom.client().setBottomPadding(170)
}

fun hideIntercom() {
    Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE)
}

fun configureIntercom(id: String, username: String) {
    val user = Registration.create()
        .withUserId(id)
    Intercom.client().registerIdentifiedUser(user)
    // The username is sent as the email attribute.
    val atributes = UserAttributes.Builder()
        .withEmail(username)
        .build()
    Intercom.client().updateUser(atributes)
    Intercom.client().setLauncherVisibility(Intercom.Visibility.VISIBLE)
    Intercom.client().setBottomPadding(170)
}

fun logoutIntercom() = Intercom.client().logout()
