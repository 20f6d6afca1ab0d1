/*
 * Feeds a ViewPager with one page per AssetVod. Assets whose subtype is "season" get a season page
 * and a season title, and all others get a plain detail page. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page in view is resumed.
 */
package com.normevik.adapters

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.normevik.R
import com.normevik.domain.channel.AssetVod
import com.normevik.fragments.InfoPageFragment
import com.normevik.fragments.InfoPageSeasonFragment

class InfoViewPagerAdapter(private val context: Context, fm: FragmentManager) :
    FragmentStatePagerAdapter(
        fm,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {
    private val list = mutableListOf<AssetVod>()

    /**
     * Copies the given list into the adapter's own, so later changes to the caller's list do not
     * show until the next submitList.
     */
    fun submitList(list: List<AssetVod>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    override fun getCount() = list.size

    // Pages are made again from the new list, so none keeps an earlier asset.
    override fun getItemPosition(`object`: Any) = POSITION_NONE

    override fun getItem(position: Int) : Fragment {
        return if (list[position].subtype == "season")
             InfoPageSeasonFragment.getInstance(list[position])
        else InfoPageFragment.getInstance(list[position])

    }

    override fun getPageTitle(position: Int) =
        if (list[position].subtype == "season")
            /**
             * A season title is the season string, a space and vodInfo.season, so season 2 ends in
             * " 2".
             */
            context.resources.getString(R.string.season) + " " +  list[position].vodInfo.season
        else context.resources.getString(R.string.detail)
}
