/*
 * Tracks video quality on a cast receiver rather than the local player. While started, it listens
 * on the cast event bus for available-quality lists and quality-change notices. These replace
 * qualities and currentQuality. setVideoQuality only sends a command, so the reported quality
 * changes once the receiver answers with a change event, and playback data comes from the last
 * remote player state.
 */
package com.bitmovin.player.quality.video;

import com.bitmovin.player.api.event.data.VideoQualityChangedEvent;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.cast.core.session.CastEventBus;
import com.bitmovin.player.cast.core.config.ConfigService;
import com.bitmovin.player.event.subscription.EventRegistry;
import com.bitmovin.player.track.quality.AbstractCastQualitySelector;
import com.bitmovin.player.event.EventListener2;
import com.bitmovin.player.services.cast.event.data.GetAvailableVideoQualitiesEvent;
import com.bitmovin.player.services.cast.event.data.RemoteVideoQualityChangedEvent;

public class RemoteVideoQualityManager extends AbstractCastQualitySelector<VideoQuality> implements VideoQualitySelector {

    /**
     * Stored once so subscribe and unsubscribe get the same listener objects.
     */
    private final EventListener2<GetAvailableVideoQualitiesEvent> availableQualitiesListener =
            this::onAvailableQualitiesEvent;
    private final EventListener2<RemoteVideoQualityChangedEvent> remoteChangeListener =
            this::onRemoteQualityChanged;

    public RemoteVideoQualityManager(
            CastEventBus remoteEventBus,
            EventRegistry eventRegistry,
            ConfigService configService
    ) {
        // Uses the interface's AUTO, id "auto", as the automatic option.
        super("getAvailableVideoQualities", AUTO, remoteEventBus, eventRegistry, configService);
    }

    @Override
    public VideoQuality[] getAvailableVideoQualities() {
        return qualities.toArray(new VideoQuality[qualities.size()]);
    }

    @Override
    public VideoQuality getPlaybackVideoData() {
        // Null while no remote player state has been received.
        return playerState != null ? playerState.getPlaybackVideoData() : null;
    }

    @Override
    public VideoQuality getVideoQuality() {
        return currentQuality;
    }

    @Override
    public void setVideoQuality(String qualityId) {
        // The local currentQuality stays unchanged here; it follows the receiver's later change
        // event.
        playerEventBus.sendCommand("setVideoQuality", qualityId);
    }

    @Override
    public void start() {
        super.start();
        // Subscriptions start only after the base start has run.
        playerEventBus.subscribe(GetAvailableVideoQualitiesEvent.class, availableQualitiesListener);
        playerEventBus.subscribe(RemoteVideoQualityChangedEvent.class, remoteChangeListener);
    }

    @Override
    public void stop() {
        // Unsubscribed before the base stop, reversing the order used in start.
        playerEventBus.unsubscribe(GetAvailableVideoQualitiesEvent.class, availableQualitiesListener);
        playerEventBus.unsubscribe(RemoteVideoQualityChangedEvent.class, remoteChangeListener);
        super.stop();
    }

    @Override
    protected VideoQuality withLabel(VideoQuality quality, String label) {
        return new VideoQuality(
                quality.getId(),
                label,
                quality.getBitrate(),
                quality.getCodec(),
                quality.getFrameRate(),
                quality.getWidth(),
                quality.getHeight());
    }

    private void onAvailableQualitiesEvent(GetAvailableVideoQualitiesEvent event) {
        // Replaces the known qualities with the list the receiver sent.
        updateQualities(event.getVideoQualities());
    }

    private void onRemoteQualityChanged(RemoteVideoQualityChangedEvent event) {
        // Notices without a target id are ignored.
        if (event.getTargetQualityId() == null) {
            return;
        }

        VideoQuality newQuality = getQualityById(event.getTargetQualityId());
        VideoQuality oldQuality = getQualityById(event.getSourceQualityId());
        // Ignores unknown target ids and cases where both ids map to the same quality object, so
        // only real switches publish an event.
        if (newQuality != null && newQuality != oldQuality) {
            this.currentQuality = newQuality;
            eventDispatcher.publish(new VideoQualityChangedEvent(oldQuality, newQuality));
        }
    }
}
