/*
 * Supplies holders for the rows under a VOD asset, where the row kind follows the adapter's base
 * asset rather than each item.
 */
package com.normevik.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import com.normevik.R
import com.normevik.domain.channel.AssetVod
import com.normevik.domain.channel.IAsset
import com.normevik.holders.AssetInfoHolder
import com.normevik.holders.EpisodeHolder
import com.normevik.holders.InfoPageHolder
import com.normevik.platform.BaseRecyclerAdapter
import com.normevik.platform.PreferenceService

class SeasonEpisodesAdapter(
    private val onItemClick: ((IAsset) -> Unit),
    var baseAsset: AssetVod,
    private val preferenceService: PreferenceService
) : BaseRecyclerAdapter<AssetVod, InfoPageHolder>() {

    /**
     * Type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private val SEASON: Int = 0
    private val ASSET: Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoPageHolder {
        // SEASON gets the chapter layout with EpisodeHolder; any other code falls to
        // AssetInfoHolder, which also needs the preference service.
        return if (viewType == SEASON) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.holder_chapter, parent, false)
            EpisodeHolder(view, onItemClick)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.holder_asset_info, parent, false)
            AssetInfoHolder(view, preferenceService, onItemClick)
        }
    }


    /**
     * Every position gets the same type: with baseAsset.subtype "season", positions 0 and 5 both
     * give SEASON, and with any other subtype both give ASSET.
     */
    override fun getItemViewType(position: Int): Int {
        return if (baseAsset.subtype == "season") {
            SEASON
        } else {
            ASSET
        }
    }
}
