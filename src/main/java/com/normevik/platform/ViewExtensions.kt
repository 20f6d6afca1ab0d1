package com.normevik.platform

import android.view.View
import com.normevik.utils.hide
import com.normevik.utils.show

fun View.visible(visible: Boolean) {
    if (visible) show() else hide()
}
