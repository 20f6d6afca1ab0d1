/*
 * Shared base for view holders that bind a video-on-demand asset.
 */
package com.normevik.holders

import android.view.View

import com.normevik.domain.channel.AssetVod
import com.normevik.platform.BaseViewHolder

abstract class InfoPageHolder(
        private val view: View
) : BaseViewHolder<AssetVod>(view)
