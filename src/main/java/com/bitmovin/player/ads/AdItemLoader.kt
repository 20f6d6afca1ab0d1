package com.bitmovin.player.ads

import com.bitmovin.player.api.event.data.ErrorEvent
import com.bitmovin.player.api.event.listener.OnErrorListener

/**
 * Loading is synchronous: configuration and error listener are attached and the item is marked
 * LOADED within one call.
 */
class AdItemLoader : AdLoader {

    private var errorListener: AdErrorHandler? = null

    /**
     * Prepares an ad object to be played by setting a configuration object and error handler.
     *
     * @param adItem the item to prepare
     */
    @Synchronized
    override fun loadAd(adItem: AdScheduleItem?) {
        // Null items are ignored.
        if (adItem == null) {
            return
        }

        adItem.state = AdItemState.LOADING

        val replaceContentDuration = adItem.adItem.replaceContentDuration

        adItem.setAdConfiguration(DefaultAdConfiguration(replaceContentDuration))
        adItem.setOnErrorListener(object : OnErrorListener {
            override fun onError(event: ErrorEvent) {
                // errorListener is read when the error occurs, so a handler set after loading
                // still receives it; with none set, the error is dropped.
                errorListener?.onAdError(adItem, event.code, event.message, adItem.timestamp)
            }
        })

        adItem.state = AdItemState.LOADED
    }

    override fun setErrorListener(errorHandler: AdErrorHandler?) {
        errorListener = errorHandler
    }

    override fun release() {

    }
}
