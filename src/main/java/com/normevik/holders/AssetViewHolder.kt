/*
 * Abstract holder for IAsset items that requires each subclass to implement onAttach and onDetach.
 */
package com.normevik.holders

import android.view.View
import com.normevik.domain.channel.IAsset
import com.normevik.platform.BaseViewHolder

abstract class AssetViewHolder(containerView: View) : BaseViewHolder<IAsset>(containerView) {
    abstract fun onAttach()
    abstract fun onDetach()
}
