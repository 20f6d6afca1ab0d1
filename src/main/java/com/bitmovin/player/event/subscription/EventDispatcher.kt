/*
 * Stores subscriber actions per event class and runs the matching ones when an event is published.
 * Registration appends to a holder, publish runs each matched action and drops once-only ones
 * afterward, and removal filters an action out. Each change swaps in a holder with new lists, and
 * every map access happens under the instance monitor.
 */
package com.bitmovin.player.event.subscription

import android.os.Handler
import com.bitmovin.player.api.event.data.BitmovinPlayerEvent
import com.bitmovin.player.event.PlayerComponent
import kotlin.reflect.KClass

internal class EventDispatcher(private val mainHandler: Handler) : PlayerComponent(), EventRegistry {
    private val subscriptions: MutableMap<KClass<out BitmovinPlayerEvent>, SubscriptionHolder<out BitmovinPlayerEvent>> =
        HashMap()

    @Synchronized
    override fun <E : BitmovinPlayerEvent> publish(event: E) {
        subscriptions.findSubscriptions(event).takeIf { it.isNotEmpty() }?.forEach {
            event.timestamp = System.currentTimeMillis()

            // If an action throws, a once-only subscription is not removed and stays registered.
            // The error is rethrown on the main thread through the handler, and the remaining
            // subscriptions still run.
            runCatching {
                it.action(event)

                if (it.removeAfterExecution) {
                    // This call takes the monitor that publish already holds, which works because
                    // JVM locks are reentrant.
                    removeSubscription(event.eventClass(), it)
                }
            }.onFailure { error ->
                mainHandler.post(ThrowingRunnable(error))
            }
        }
    }

    override fun <E : BitmovinPlayerEvent> addAction(eventClass: KClass<E>, action: (E) -> Unit) {
        addSubscription(eventClass, Subscription(action), immediateTrigger = false)
    }

    override fun <E : BitmovinPlayerEvent> addOnceAction(eventClass: KClass<E>, action: (E) -> Unit) {
        addSubscription(eventClass, Subscription(action, removeAfterExecution = true), immediateTrigger = true)
    }

    override fun <E : BitmovinPlayerEvent> removeAction(eventClass: KClass<E>, action: (E) -> Unit) {
        // Matching uses only the action, so every entry with an equal action is removed from both
        // lists, including duplicates and once-only entries.
        removeSubscription(eventClass, Subscription(action))
    }

    // With immediateTrigger the subscription goes to the external list, otherwise to the internal one.
    @Synchronized
    private fun <E : BitmovinPlayerEvent> addSubscription(
        eventClass: KClass<E>,
        subscription: Subscription<E>,
        immediateTrigger: Boolean,
    ) {
        val current = subscriptions.holder(eventClass)
        subscriptions[eventClass] = if (immediateTrigger) {
            SubscriptionHolder(
                internal = current?.internal.orEmpty(),
                external = current?.external.orEmpty() + subscription,
            )
        } else {
            SubscriptionHolder(
                internal = current?.internal.orEmpty() + subscription,
                external = current?.external.orEmpty(),
            )
        }
    }

    @Synchronized
    private fun <E : BitmovinPlayerEvent> removeSubscription(eventClass: KClass<E>, subscription: Subscription<E>) {
        val current = subscriptions.holder(eventClass) ?: return

        subscriptions[eventClass] = SubscriptionHolder(
            internal = current.internal.filterNot { it.action == subscription.action },
            external = current.external.filterNot { it.action == subscription.action },
        )
    }
}
