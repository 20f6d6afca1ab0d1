/*
 * Binds an asset only as a click target that passes it to the callback on tap; attach and detach
 * do nothing.
 */
package com.normevik.holders

import android.view.View

import com.normevik.domain.channel.IAsset

class MoreItemsHolder(
        private val onItemClick: (IAsset) -> Unit,
        private val view: View
) : AssetViewHolder(view) {
    override fun bind(item: IAsset) {
        view.setOnClickListener {
            onItemClick(item)
        }
    }

    override fun onAttach() {
    }

    override fun onDetach() {
    }
}
