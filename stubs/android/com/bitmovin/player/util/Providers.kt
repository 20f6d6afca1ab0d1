// Stand-in for the player SDK's utility types that its Koin wiring binds (the SDK is not served).
package com.bitmovin.player.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

/** The coroutine scopes and dispatchers of the player's parts. */
interface ScopeProvider {
    fun createScope(): CoroutineScope
    fun dispatchers(): DispatcherProvider
}

interface DispatcherProvider {
    fun io(): CoroutineDispatcher
}

/** The clock of the player's parts, in milliseconds. */
interface TimeProvider {
    fun getCurrentTime(): Long
}

/** The time since the device started, which no clock change moves. */
object SystemTimeProvider : TimeProvider {
    override fun getCurrentTime() = android.os.SystemClock.elapsedRealtime()
}

/** Items due at positions of playback (microseconds), handed to the listener as playback passes them. */
interface TimedScheduler<T> {
    interface Listener<T> {
        fun onScteTagScheduled(timeUs: Long, item: T)
    }

    fun setListener(listener: Listener<T>?)
    fun add(timeUs: Long, item: T)
    fun clear()
    fun updatePosition(timeUs: Long)
    fun seek(timeUs: Long)
    fun pause()
    fun resume()
    fun stop()
}

class PositionScheduler<T> : TimedScheduler<T> {
    private val items = sortedMapOf<Long, MutableList<T>>()
    private var listener: TimedScheduler.Listener<T>? = null
    private var position: Long? = null
    private var paused = false

    override fun setListener(listener: TimedScheduler.Listener<T>?) {
        this.listener = listener
    }

    override fun add(timeUs: Long, item: T) {
        items.getOrPut(timeUs) { mutableListOf() } += item
    }

    override fun clear() = items.clear()

    /** Hands on the items between the last position and this one; the first position only starts the count. */
    override fun updatePosition(timeUs: Long) {
        val last = position
        position = timeUs
        if (paused || last == null || timeUs <= last) return
        items.subMap(last + 1, timeUs + 1).forEach { (time, due) -> due.forEach { listener?.onScteTagScheduled(time, it) } }
    }

    /** Goes on from [timeUs] without handing on what lies before it. */
    override fun seek(timeUs: Long) {
        position = timeUs
        paused = false
    }

    override fun pause() {
        paused = true
    }

    override fun resume() {
        paused = false
    }

    override fun stop() {
        paused = true
        position = null
    }
}
