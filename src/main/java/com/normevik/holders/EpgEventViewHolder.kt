package com.normevik.holders

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.normevik.R
import com.normevik.domain.channel.Program
import com.normevik.platform.BaseViewHolder
import com.normevik.utils.DateUtils

class EpgEventViewHolder(val onItemClick: () -> Unit,
                         val v: View) : BaseViewHolder<Program>(v) {

    private lateinit var program: Program
    private var isCurrent: Boolean = false

    override fun bind(event: Program) {
        program = event
        // Describe an item view
        v.findViewById<TextView>(R.id.eventTitle)
                .apply {
                    text = event.title
                }
        v.findViewById<TextView>(R.id.eventTime)
                .apply {
                    text = event.getFormattedStartAndEnd()
                }

        val eventLayout = v.findViewById(com.guigo.guigotv.R.id.eventLayout) as FrameLayout
        val currentDate = DateUtils.getCalendarFromCurrent(0)
        // Both bounds are strict, so a program is not current at the exact millisecond it starts
        // or ends.
        val currentUtcTimestamp = currentDate.getTimeInMillis()

        // Highlight the program that is airing now
        isCurrent = event.start < currentUtcTimestamp && currentUtcTimestamp < event.end
        if (isCurrent) {
            eventLayout.background = v.resources.getDrawable(R.drawable.epg_event_background_highlighted)
            // This marks the bound Program object itself, so anything holding that object sees it
            // as current.
            program.apply { isCurrent = true }
        } else {
            eventLayout.background = v.resources.getDrawable(R.drawable.epg_event_background)
        }
    }

    /**
     * Taps on programs not airing now do not play (the guide opens their window instead). The
     * callback carries no argument, so callers fetch the program through onClickProgram.
     */
    fun onClick() {
        if (isCurrent) {
            onItemClick.invoke()
        }
    }

    /**
     * Throws if called before the first bind.
     */
    fun onClickProgram() : Program = program

}
