/*
 * Builds audio qualities from the player's audio track formats and publishes quality, download and
 * playback change events through the base track selector. Each refresh of the track list goes
 * through updateQualities, which then reapplies any quality stored by rememberQuality, matched by
 * bitrate rather than id. Selecting by id is handed to the base selectQualityById. The pending
 * choice lives in one field that is cleared on use, so a remembered quality is applied at most
 * once.
 */
package com.bitmovin.player.quality.audio;

import com.bitmovin.player.api.event.data.AudioDownloadQualityChangedEvent;
import com.bitmovin.player.api.event.data.AudioPlaybackQualityChangedEvent;
import com.bitmovin.player.api.event.data.AudioQualityChangedEvent;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.cast.core.config.ConfigService;
import com.bitmovin.player.event.subscription.EventRegistry;
import com.bitmovin.player.track.quality.AbstractTrackQualitySelector;
import com.bitmovin.player.playback.ExoPlayerWrapper;
import com.bitmovin.player.playback.trackselection.TrackSelectionConfig;
import com.bitmovin.player.util.helper.CastSessionUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.util.MimeTypes;

public class LocalAudioQualityManager extends AbstractTrackQualitySelector<AudioQuality> implements AudioQualitySelector {

    /**
     * Quality saved by rememberQuality; null when nothing is waiting to be reapplied on the next
     * track update.
     */
    private AudioQuality pendingQuality2;

    public LocalAudioQualityManager(
            EventRegistry eventRegistry,
            ConfigService configService,
            ExoPlayerWrapper wrapper,
            TrackSelectionConfig trackSelectionConfig,
            ExoTrackSelection.Factory factory
    ) {
        // Binds this selector to audio tracks and uses the interface's AUTO quality, id "auto", as
        // the automatic option.
        super(C.TRACK_TYPE_AUDIO, AUTO, eventRegistry, configService, wrapper, trackSelectionConfig, factory);
    }

    @Override
    protected boolean isSupportedMimeType(String mimeType) {
        // A format with no MIME type is never treated as audio.
        if (mimeType == null) {
            return false;
        }

        return mimeType.contains(MimeTypes.BASE_TYPE_AUDIO);
    }

    @Override
    protected AudioQuality findQualityByFormat(Format format) {
        // Integer division truncates, so a bitrate of 128999 gives the label "128kbps".
        String label = format.bitrate / 1000 + "kbps";
        // Formats without an id get a generated one, so ids are not stable across track lists,
        // which is why reapplying goes by bitrate.
        String id = format.id != null ? format.id : AbstractTrackQualitySelector.createUniqueId();
        return new AudioQuality(id, label, format.bitrate, format.codecs);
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
        // Returns the base class's pendingQuality, a separate field from currentQuality, so it can
        // differ from getAudioQuality.
        return pendingQuality;
    }

    @Override
    public void rememberQuality() {
        // Only stores the choice; it takes effect on the next updateQualities call.
        pendingQuality2 = currentQuality;
    }

    @Override
    public void setAudioQuality(String qualityId) {
        selectQualityById(qualityId);
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    protected String resolveLabel(String label) {
        return null;
    }

    @Override
    protected void notifyQualityChanged(AudioQuality oldQuality, AudioQuality newQuality) {
        eventDispatcher.publish(new AudioQualityChangedEvent(oldQuality, newQuality));
    }

    @Override
    protected boolean isTrackEnabled() {
        return false;
    }

    @Override
    protected AudioQuality withLabel(AudioQuality quality, String label) {
        return new AudioQuality(quality.getId(), label, quality.getBitrate(), quality.getCodec());
    }

    @Override
    protected void notifyDownloadQualityChanged(AudioQuality oldQuality, AudioQuality newQuality) {
        eventDispatcher.publish(new AudioDownloadQualityChangedEvent(oldQuality, newQuality));
    }

    @Override
    protected void notifyPlaybackQualityChanged(AudioQuality oldQuality, AudioQuality newQuality) {
        eventDispatcher.publish(new AudioPlaybackQualityChangedEvent(oldQuality, newQuality));
    }

    @Override
    protected void updateQualities(TrackGroup group) {
        super.updateQualities(group);
        // Runs after the base update so that qualities already holds the new track list when it is
        // searched.
        applyPendingQuality();
    }

    // Re-selects the remembered quality by bitrate, falling back to automatic selection
    private void applyPendingQuality() {
        if (pendingQuality2 == null) {
            return;
        }

        int pendingBitrate = pendingQuality2.getBitrate();
        // Cleared before selecting, so the selection calls below cannot reapply it a second time.
        pendingQuality2 = null;

        for (AudioQuality quality : qualities) {
            // Example: remembered 128000 and a new list of 64000 and 128000 selects the 128000
            // entry by its id; if nothing matches, the loop ends without a selection.
            if (CastSessionUtils.isSameBitrate(Integer.valueOf(quality.getBitrate()), Integer.valueOf(pendingBitrate))) {
                setAudioQuality(quality.getId());
                return;
            }
        }

        // "auto" is the id of AUTO, so an unmatched bitrate returns to automatic selection.
        setAudioQuality("auto");
    }
}
