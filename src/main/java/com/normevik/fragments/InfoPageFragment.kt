/*
 * Shows the synopsis and cast of one VOD asset handed over as JSON in the fragment arguments.
 * getInstance serializes the asset with Gson under ASSET_EXTRA. onViewCreated reads it back into
 * the binding that onCreateView inflated.
 */
package com.normevik.fragments

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.normevik.R
import com.normevik.databinding.FragmentInfoPageBinding
import com.normevik.domain.channel.AssetVod

class InfoPageFragment : Fragment() {

    lateinit var infoPageBinding: FragmentInfoPageBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        infoPageBinding = FragmentInfoPageBinding.inflate(inflater, container, false)
        return infoPageBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This requires creation through getInstance: with no arguments or extra, Gson returns
        // null and the vodInfo access below throws.
        val assetVod = Gson().fromJson(arguments?.getString(ASSET_EXTRA), AssetVod::class.java)
        infoPageBinding.text.text = assetVod.vodInfo.synopsis
        if (assetVod.vodInfo.cast.isNotEmpty()) {
            // Names are joined with ", " into the cast_placeholder string, which is then parsed as
            // HTML; with an empty cast the view keeps its layout text.
            infoPageBinding.cast.text = Html.fromHtml(getString(R.string.cast_placeholder, assetVod.vodInfo.cast.joinToString(", ")))
        }
    }

    companion object {
        private const val ASSET_EXTRA = "asset_extra"

        fun getInstance(assetVod: AssetVod): InfoPageFragment {
            return InfoPageFragment().apply {
                // Keeping the asset in the arguments Bundle means it survives fragment recreation.
                arguments = Bundle().apply {
                    putString(ASSET_EXTRA, Gson().toJson(assetVod))
                }
            }
        }
    }
}
