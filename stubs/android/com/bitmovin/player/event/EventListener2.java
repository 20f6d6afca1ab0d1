// Stand-in for the player SDK's Java listener of one event type (the SDK is not served).
package com.bitmovin.player.event;

public interface EventListener2<E> {
    void onEvent(E event);
}
