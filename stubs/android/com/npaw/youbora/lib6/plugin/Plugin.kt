// Plain stand-in for the Youbora analytics plugin (no registry serves it): it holds what the app gives it and
// sends no analytics.
package com.npaw.youbora.lib6.plugin

import android.app.Activity
import android.content.Context
import com.npaw.youbora.lib6.bitmovin.BitmovinAdapter

class Options {
    var username: String? = null
    var accountCode: String? = null
    var program: String? = null
    var contentTitle: String? = null
}

class Plugin(val options: Options, val context: Context?) {
    var activity: Activity? = null
    var adapter: BitmovinAdapter? = null

    fun fireStop() = adapter?.fireStop()
}
