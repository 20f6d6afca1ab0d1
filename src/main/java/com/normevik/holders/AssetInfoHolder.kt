/*
 * Fills the detail panel for a VOD asset with the synopsis, an optional cast line and a watch
 * button. The button's visibility depends on the group and the stored token, and taps on it go to
 * onItemClick.
 */
package com.normevik.holders

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.normevik.R
import com.normevik.domain.channel.AssetVod
import com.normevik.domain.channel.IAsset
import com.normevik.platform.PreferenceService
import com.normevik.platform.isEktGroup
import com.normevik.platform.visible

class AssetInfoHolder(private val view: View,
                      private val preferenceService: PreferenceService,
                      private val onItemClick: (IAsset) -> Unit)
    : InfoPageHolder(view) {

    override fun bind(item: AssetVod) {
        view.findViewById<TextView>(R.id.info_synopsis)
                .apply {
                    text = item.vodInfo.synopsis
                }

        // The cast view is written only when there is cast text; otherwise it keeps the text it
        // already had.
        if (item.vodInfo.formattedCast.isNotEmpty()) {
            view.findViewById<TextView>(R.id.info_cast)
                    .apply {
                        text = "${view.resources.getString(R.string.cast)}: ${item.vodInfo.formattedCast}"
                    }
        }

        view.findViewById<Button>(R.id.bt_watch)
                .apply {
                    // In this group, watching needs a URL and a stored token
                    val visible = if (isEktGroup("guigo")) {
                        // Both a non-empty URL and a stored token are needed, so if either is
                        // missing false is passed to visible.
                        !item.url.isNullOrEmpty() && preferenceService.getPreference(PreferenceService.TOKEN) != null
                    } else {
                        true
                    }

                    visible(visible)
                }

        view.findViewById<Button>(R.id.bt_watch)
                .apply {
                    // The click passes the AssetVod itself, typed as IAsset for the callback.
                    setOnClickListener { onItemClick(item) }
                }
    }

}
