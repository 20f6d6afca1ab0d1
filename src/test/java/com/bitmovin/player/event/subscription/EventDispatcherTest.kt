/*
 * Tests an event dispatcher whose work is posted to a Handler on the main looper. Subscribers come
 * in three kinds: actions for an event class, actions that run only once, and listener objects
 * that can be removed. The first test shows that a subscriber that throws does not stop the
 * subscribers after it, and that its exception only appears when the main looper is run. The
 * second test shows that a removed listener gets no more events.
 */
package com.bitmovin.player.event.subscription

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.event.data.PlayEvent
import com.bitmovin.player.api.event.listener.OnPlayListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventDispatcherTest {

    /**
     * Each test gets a new dispatcher on the main looper's Handler, so work it posts runs only
     * when the test idles that looper.
     */
    private val dispatcher = EventDispatcher(Handler(Looper.getMainLooper()))

    @Test
    fun `events reach subscribers once or always, and a failing subscriber does not stop the others`() {
        val always = mutableListOf<Double>()
        val once = mutableListOf<Double>()
        val after = mutableListOf<Double>()
        dispatcher.addAction(PlayEvent::class) { always += it.time }
        dispatcher.addOnceAction(PlayEvent::class) { once += it.time }
        dispatcher.addAction(PlayEvent::class) { error("subscriber failed") }
        dispatcher.addAction(PlayEvent::class) { after += it.time }

        // Each of the two publishes reaches the subscribers in the order they were added,
        // including the third, which throws.
        dispatcher.publish(PlayEvent(1.0))
        dispatcher.publish(PlayEvent(2.0))

        assertEquals(listOf(1.0, 2.0), always)
        // The once-action received only 1.0, so it was dropped after its first delivery, while
        // both plain actions got 1.0 and 2.0.
        assertEquals(listOf(1.0), once)
        assertEquals(listOf(1.0, 2.0), after)
        // The failure comes back on the main thread.
        val thrown = assertThrows(IllegalStateException::class.java) { shadowOf(Looper.getMainLooper()).idle() }
        assertEquals("subscriber failed", thrown.message)
    }

    @Test
    fun `a listener added is called with its event until it is removed`() {
        val heard = mutableListOf<Double>()
        val listener = OnPlayListener { heard += it.time }
        dispatcher.addListener(listener)
        dispatcher.publish(PlayEvent(3.0))
        dispatcher.removeListener(listener)
        // The listener was removed before this publish, so 4.0 is not heard and the list stays
        // [3.0].
        dispatcher.publish(PlayEvent(4.0))
        assertEquals(listOf(3.0), heard)
    }
}
