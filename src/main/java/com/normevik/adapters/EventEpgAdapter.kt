package com.normevik.adapters

import android.view.ViewGroup
import android.widget.FrameLayout
import android.view.LayoutInflater
import com.normevik.App
import com.normevik.R
import com.normevik.domain.channel.Program
import com.normevik.holders.EpgEventViewHolder
import com.normevik.platform.BaseRecyclerAdapter

/**
 * Lays out EPG programs as cells whose width is proportional to their duration, and each distinct
 * width is its own view type.
 */
class EventEpgAdapter(
    val onItemClick: () -> Unit
): BaseRecyclerAdapter<Program, EpgEventViewHolder>() {

    private val hourTimeS = 60f * 60f
    private var hourWidth = 0f

    // The view type carries the event width in pixels.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpgEventViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.epg_event_layout, parent, false)
        v?.findViewById<FrameLayout>(R.id.eventLayout).apply {
            this?.layoutParams = ViewGroup.LayoutParams(viewType, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        return EpgEventViewHolder(onItemClick, v).apply { setIsRecyclable(false) }
    }

    override fun getItemViewType(position: Int): Int {
        // hour_width is read again on every call; when no App is available the last value stays,
        // which is 0 before the first read.
        App.get()?.applicationContext?.resources?.apply {
            hourWidth = getDimension(R.dimen.hour_width)
        }
        val event = items[position]
        // Start and end are treated as milliseconds: a 30-minute event (1,800,000) with hour_width
        // 300 gives 1,800,000 / 3600 = 500, times 300 = 150,000, divided by 1000 = 150 px, and
        // toInt drops any fraction.
        val time = event.end - event.start
        val res = hourWidth * (time.div(hourTimeS))
        return (res / 1000).toInt()
    }
}
