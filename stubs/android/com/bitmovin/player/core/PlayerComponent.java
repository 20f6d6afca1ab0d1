// Stand-in for the player SDK's component base (the SDK is not served).
package com.bitmovin.player.core;

/** A part of the player that works between start and stop. */
public abstract class PlayerComponent {
    private boolean started;
    /** Whether the component does its work; a disabled one ignores the player's events. */
    protected boolean enabled = true;

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isAttached() {
        return started;
    }

    public boolean isRunning() {
        return started;
    }

    public boolean isActive() {
        return started;
    }
}
