/*
 * Mirrors audio quality state from a cast receiver instead of the local player. Quality lists and
 * change notices arrive as events on the cast event bus while started. They update qualities and
 * currentQuality, and selection is sent as a command. Local state changes only when the receiver
 * reports back, so getAudioQuality stays at its old value until that event arrives.
 */
package com.bitmovin.player.quality.audio;

import com.bitmovin.player.api.event.data.AudioQualityChangedEvent;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.cast.core.session.CastEventBus;
import com.bitmovin.player.cast.core.config.ConfigService;
import com.bitmovin.player.event.subscription.EventRegistry;
import com.bitmovin.player.track.quality.AbstractCastQualitySelector;
import com.bitmovin.player.event.EventListener2;
import com.bitmovin.player.services.cast.event.data.GetAvailableAudioQualitiesEvent;
import com.bitmovin.player.services.cast.event.data.RemoteAudioQualityChangedEvent;

public class RemoteAudioQualityManager extends AbstractCastQualitySelector<AudioQuality> implements AudioQualitySelector {

    /**
     * Kept in final fields so that stop unsubscribes the exact instances that start subscribed.
     */
    private final EventListener2<GetAvailableAudioQualitiesEvent> availableQualitiesListener =
            this::onAvailableQualitiesEvent;
    private final EventListener2<RemoteAudioQualityChangedEvent> remoteChangeListener =
            this::onRemoteQualityChanged;

    public RemoteAudioQualityManager(
            CastEventBus remoteEventBus,
            EventRegistry eventRegistry,
            ConfigService configService
    ) {
        super("getAvailableAudioQualities", AUTO, remoteEventBus, eventRegistry, configService);
    }

    @Override
    public AudioQuality getAudioQuality() {
        return currentQuality;
    }

    @Override
    public AudioQuality[] getAvailableAudioQualities() {
        return qualities.toArray(new AudioQuality[qualities.size()]);
    }

    @Override
    public AudioQuality getPlaybackAudioData() {
        // Null until the base class has received a remote player state.
        return playerState != null ? playerState.getPlaybackAudioData() : null;
    }

    @Override
    public void rememberQuality() {
        // NOOP on remote
    }

    @Override
    public void setAudioQuality(String qualityId) {
        // Does not touch currentQuality; onRemoteQualityChanged applies the change once the
        // receiver confirms it.
        playerEventBus.sendCommand("setAudioQuality", qualityId);
    }

    @Override
    public void start() {
        super.start();
        // Subscribed after the base start, so the base is set up before any event is handled.
        playerEventBus.subscribe(GetAvailableAudioQualitiesEvent.class, availableQualitiesListener);
        playerEventBus.subscribe(RemoteAudioQualityChangedEvent.class, remoteChangeListener);
    }

    @Override
    public void stop() {
        // Listeners are removed before the base stop, the reverse of start.
        playerEventBus.unsubscribe(GetAvailableAudioQualitiesEvent.class, availableQualitiesListener);
        playerEventBus.unsubscribe(RemoteAudioQualityChangedEvent.class, remoteChangeListener);
        super.stop();
    }

    @Override
    protected AudioQuality withLabel(AudioQuality quality, String label) {
        return new AudioQuality(quality.getId(), label, quality.getBitrate(), quality.getCodec());
    }

    private void onAvailableQualitiesEvent(GetAvailableAudioQualitiesEvent event) {
        updateQualities(event.getAudioQualities());
    }

    private void onRemoteQualityChanged(RemoteAudioQualityChangedEvent event) {
        // A change with no target id carries nothing to apply.
        if (event.getTargetQualityId() == null) {
            return;
        }

        AudioQuality newQuality = getQualityById(event.getTargetQualityId());
        AudioQuality oldQuality = getQualityById(event.getSourceQualityId());
        // Skips ids not in the current list and changes whose two ids resolve to the same object,
        // so no event is published for a no-op switch.
        if (newQuality != null && newQuality != oldQuality) {
            this.currentQuality = newQuality;
            eventDispatcher.publish(new AudioQualityChangedEvent(oldQuality, newQuality));
        }
    }
}
