package com.normevik.platform

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.normevik.BuildConfig
import com.normevik.utils.hide
import com.normevik.utils.show

fun View.visible(visible: Boolean) {
    if (visible) show() else hide()
}

fun Activity.hideKeyboard() {
    val view = currentFocus ?: window.decorView
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Whether this build belongs to the given group of apps, whose screens differ in places.
 */
fun isEktGroup(group: String): Boolean = BuildConfig.FLAVOR == group
