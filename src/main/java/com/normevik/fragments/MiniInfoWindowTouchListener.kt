/*
 * Closes the EPG mini info window when a touch is released on it, consuming only the release;
 * other touch actions return false and pass through.
 */
package com.normevik.fragments

import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.normevik.R

internal class MiniInfoWindowTouchListener (private val epgFragment: EpgFragment) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return if(event!!.action == MotionEvent.ACTION_UP) {
            epgFragment.requireView().findViewById<ConstraintLayout>(R.id.mini_info_window).visibility = View.GONE
            true
        } else {
            false
        }
    }
}
