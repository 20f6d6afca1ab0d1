/*
 * Declares the player contract that the video activity drives. Callers register callbacks for
 * player events, create the view with setupPlayer and load a source with an optional token and
 * bookmark. They also control playback, seeking and time shifts, and forward lifecycle, title and
 * channel changes.
 */
package com.normevik.players

import android.view.ViewGroup
import com.normevik.activities.VideoActivity

interface IPlayer {
    fun addTimeChangeListener(cb: () -> Unit)
    fun addSourceLoaderListener(cb: () -> Unit)
    fun addReadyStateListener(cb: () -> Unit)
    fun addPlayListener(cb: () -> Unit)
    fun addPauseListener(cb: () -> Unit)
    fun addStallEndedListener(cb: () -> Unit)
    fun addStallStartedListener(cb: () -> Unit)
    fun addSeekListener(cb: () -> Unit)
    fun addEndedListener(cb: () -> Unit)
    fun addTimeShiftedListener()
    fun addOnErrorLicenseListener(unit: () -> Unit)
    /**
     * The return type is nullable, so callers must handle an implementation that builds no view.
     */
    fun setupPlayer(activity: VideoActivity) : ViewGroup?
    fun isLive() : Boolean
    fun isPlaying() : Boolean
    fun getLiveDuration() : Int
    fun getLivePosition() : Int
    fun getVODDuration() : Int
    fun getVODPosition() : Int
    fun isCurrentWindowSeekable() : Int
    fun seek(time : Double)
    fun timeShift(time : Double)
    fun play()
    fun pause()
    fun onStart()
    fun onResume()
    fun onPause()
    fun onStop()
    fun onDestroy()
    fun onTitleChange(title: String)
    fun onChannelChange(channel: String)
    fun load(url : String, title : String?, token : String?, bookmark : Long?)
}
