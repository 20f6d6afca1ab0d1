/*
 * Maps the tracks of one ExoPlayer track type to Quality objects and keeps three views of them in
 * step: the quality chosen through the track selector, the format being downloaded and the format
 * entering the decoder. start hooks into the player wrapper and the event registry. A
 * tracks-changed callback rebuilds the quality list when the selected track group changes.
 * Downstream-format events update trackFormat, and decoder-input-format events update
 * selectedFormat and pendingQuality. selectQualityById turns a quality id into a selection
 * override, or clears the override for auto, while subclasses supply quality creation, labels,
 * supported mime types and the three change notifications.
 */
package com.bitmovin.player.track.quality;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.config.quality.Quality;
import com.bitmovin.player.event.EventListener2;
import com.bitmovin.player.playback.ExoPlayerWrapper;
import com.bitmovin.player.playback.TimelineListener;
import com.bitmovin.player.playback.trackselection.TrackSelectionConfig;
import com.bitmovin.player.playback.trackselection.resolver.TrackIndexResolver;
import com.bitmovin.player.track.ComponentMarker;
import com.bitmovin.player.track.PlayerComponent;
import com.bitmovin.player.cast.core.config.ConfigService;
import com.bitmovin.player.event.subscription.EventRegistry;
import com.bitmovin.player.util.helper.CastSessionUtils;
import com.bitmovin.player.util.helper.LabelResolver;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.Validate;

public abstract class AbstractTrackQualitySelector<E extends Quality> extends PlayerComponent implements ComponentMarker {

    private final EventListener2<ConfigurationUpdatedEvent> configUpdatedListener = this::onConfigurationUpdated;
    private final EventListener2<SourceUnloadedEvent> sourceUnloadedListener = this::onSourceUnloaded;
    private final int trackType;
    private final E defaultQuality;

    /**
     * Format last seen at the decoder input; drives pendingQuality and the playback-quality
     * notification.
     */
    protected Format selectedFormat;
    /**
     * Format last reported as downloaded for this track type; drives the download-quality
     * notification.
     */
    protected Format trackFormat;
    /**
     * Group whose tracks the current qualities were built from; a change of group triggers a
     * rebuild.
     */
    protected TrackGroup currentGroup;
    protected E pendingQuality;
    protected E currentQuality;
    protected List<E> qualities;

    protected EventRegistry eventDispatcher;
    protected ConfigService sourceProvider;
    protected ExoPlayerWrapper rendererRegistry;
    protected TrackSelectionConfig trackSelectorHelper;

    /**
     * Gives -1 when the selector is stopped, when isTrackEnabled is false, when the format's id
     * matches no known quality, or when resolveLabel gives null or the same id. Otherwise it looks
     * up the resolved id in the same group. Example: the format id is x, resolveLabel(x) gives y,
     * and the group ids are [x, y], so the result is 1. The lookup can itself give -1.
     */
    protected TrackIndexResolver trackIndexResolver = new TrackIndexResolver() {
        @Override
        public int resolveTrackIndex(TrackGroup trackGroup, int rendererIndex, int trackIndex) {
            if (!AbstractTrackQualitySelector.this.isRunning()) {
                return -1;
            }

            if (!isTrackEnabled()) {
                return -1;
            }

            Format format = trackGroup.getFormat(trackIndex);
            E q = findQualityById(format.id);
            if (q == null) {
                return -1;
            } else {
                String resolvedId = resolveLabel(format.id);
                if (resolvedId != null && !resolvedId.equals(format.id)) {
                    return indexOfFormatId(trackGroup, resolvedId);
                }
                return -1;
            }
        }
    };

    private MediaSourceEventListener mediaSourceListener = new MediaSourceEventListener() {
        public void onDownstreamFormatChanged(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
            if (!AbstractTrackQualitySelector.this.isRunning()) {
                return;
            }

            // Only loads of this selector's track type count; the format is then treated as the
            // downloaded format.
            if (mediaLoadData.trackType != AbstractTrackQualitySelector.this.trackType) {
                return;
            }

            AbstractTrackQualitySelector.this.onAudioFormatChanged(mediaLoadData.trackFormat);
        }
    };

    private TimelineListener trackChangeListener = new TimelineListener() {
        @Override
        public void onTracksChanged(TrackGroupArray rendererTrackGroups, TrackSelectionArray rendererTrackSelections) {
            if (!AbstractTrackQualitySelector.this.isRunning()) {
                return;
            }

            // Only the first selection whose selected format has a supported mime type is
            // considered.
            TrackSelection selectedTrack = findSelectedTrack(rendererTrackSelections);
            TrackGroup selectedGroup = null;

            if (selectedTrack != null) {
                selectedGroup = selectedTrack.getTrackGroup();
            }

            // The list is rebuilt only when the group changes, so repeated callbacks for the same
            // group keep the existing quality objects.
            if (!CastSessionUtils.areEqual(AbstractTrackQualitySelector.this.currentGroup, selectedGroup)) {
                AbstractTrackQualitySelector.this.currentGroup = selectedGroup;
                AbstractTrackQualitySelector.this.updateQualities(selectedGroup);
            }
        }
    };

    private AnalyticsListener analyticsListener = new AnalyticsListener() {
        @Override
        public void onDecoderInputFormatChanged(EventTime eventTime, int trackType, Format format) {
            if (trackType != AbstractTrackQualitySelector.this.trackType) {
                return;
            }

            if (!AbstractTrackQualitySelector.this.isRunning()) {
                return;
            }

            AbstractTrackQualitySelector.this.onSelectedFormatChanged(format);
        }
    };

    /**
     * The constructor calls resetState and then the onConfigChanged hook; an override of that hook
     * runs before the subclass's own constructor has assigned its fields.
     */
    public AbstractTrackQualitySelector(int trackType, E defaultQuality, EventRegistry eventDispatcher,
                                        ConfigService sourceProvider, ExoPlayerWrapper rendererRegistry,
                                        TrackSelectionConfig trackSelectorHelper, ExoTrackSelection.Factory trackSelectionStorage) {
        Validate.notNull(defaultQuality);
        Validate.notNull(rendererRegistry);
        Validate.notNull(trackSelectorHelper);
        Validate.notNull(trackSelectionStorage);

        this.trackType = trackType;
        this.defaultQuality = defaultQuality;
        this.eventDispatcher = eventDispatcher;
        this.sourceProvider = sourceProvider;
        this.rendererRegistry = rendererRegistry;
        this.trackSelectorHelper = trackSelectorHelper;
        // The list must exist before resetState, which clears it.
        this.qualities = new ArrayList<>();

        resetState();
        onConfigChanged();
    }

    protected static String createUniqueId() {
        return UUID.randomUUID().toString();
    }

    @Nullable
    protected E findQualityById(String id) {
        for (E quality: qualities) {
            if (quality.getId().equals(id)) {
                return quality;
            }
        }

        return null;
    }

    /**
     * Returns without change on a null id, when no mapped track info exists yet, when the id is
     * unknown, or when it is already the current quality. The id auto, in any letter case, clears
     * a valid override and restores the default quality. Any other id becomes an override that
     * points at the first group and track index whose format id matches. Example: groups [[a, b],
     * [c]] and id c give override (1, 0).
     */
    protected void selectQualityById(String id) {
        if (id == null) {
            return;
        }

        int trackTypeIndex = indexOfTrackType(rendererRegistry, this.trackType);
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelectorHelper.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return;
        }
        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(trackTypeIndex);

        if (id.equalsIgnoreCase("auto")) {
            DefaultTrackSelector.Parameters params = trackSelectorHelper.getParameters();
            DefaultTrackSelector.ParametersBuilder paramsBuilder = params.buildUpon();
            // The existing override is cleared only if getValidSelectionOverride accepts it for
            // the current groups.
            DefaultTrackSelector.SelectionOverride override = CastSessionUtils.getValidSelectionOverride(params.getSelectionOverride(trackTypeIndex, trackGroups), trackGroups);
            if (override != null) {
                paramsBuilder = CastSessionUtils.clearSelectionOverride(paramsBuilder, trackGroups, trackTypeIndex, override);
            }

            trackSelectorHelper.setParameters(paramsBuilder);
            this.setCurrentQuality(this.defaultQuality);
            return;
        }

        E selectedQuality = findQualityById(id);
        if (selectedQuality == null) {
            return;
        }

        if ((currentQuality != null) && selectedQuality.getId().equals(currentQuality.getId())) {
            // already selected by user?
            return;
        }

        Pair<Integer, Integer> match = findTrackGroupWithId(trackGroups, id);
        if (match == null) {
            return;
        }

        // The override is applied before currentQuality is updated, so the quality-changed
        // notification follows the new selector parameters.
        DefaultTrackSelector.ParametersBuilder paramsBuilder = trackSelectorHelper.buildUponParameters();
        paramsBuilder.setSelectionOverride(trackTypeIndex, trackGroups, new DefaultTrackSelector.SelectionOverride(match.first, match.second));
        trackSelectorHelper.setParameters(paramsBuilder);
        setCurrentQuality(selectedQuality);
    }

    @Override
    public void start() {
        super.start();
        rendererRegistry.addEventListener(trackChangeListener);
        rendererRegistry.addMediaSourceEventListener(mediaSourceListener);
        rendererRegistry.addAnalyticsListener(analyticsListener);
        eventDispatcher.addEventListener(SourceUnloadedEvent.class, sourceUnloadedListener);
        eventDispatcher.addEventListener(ConfigurationUpdatedEvent.class, configUpdatedListener);
        // Starting resets the state, so qualities are rebuilt from the next tracks-changed
        // callback.
        resetState();
    }

    @Override
    public void stop() {
        rendererRegistry.removeEventListener(trackChangeListener);
        rendererRegistry.removeMediaSourceEventListener(mediaSourceListener);
        rendererRegistry.removeAnalyticsListener(analyticsListener);
        eventDispatcher.removeEventListener(SourceUnloadedEvent.class, sourceUnloadedListener);
        eventDispatcher.removeEventListener(ConfigurationUpdatedEvent.class, configUpdatedListener);
        resetState();
        super.stop();
    }

    /**
     * Clears the list in place; updateQualities swaps in new list objects, so this clears
     * whichever list is current.
     */
    protected void resetState() {
        selectedFormat = null;
        trackFormat = null;
        currentGroup = null;
        currentQuality = defaultQuality;
        pendingQuality = null;
        qualities.clear();
    }

    /**
     * Does nothing when the format is the same; otherwise both qualities are looked up in the
     * current list before trackFormat is replaced, and either can be null if its id is not listed.
     */
    private void onAudioFormatChanged(Format format) {
        if (CastSessionUtils.areEqual(format, trackFormat)) {
            return;
        }

        E newQuality = (format == null) ? null : findQualityById(format.id);
        E oldQuality = (trackFormat != null) ?
                findQualityById(trackFormat.id) : null;

        trackFormat = format;
        notifyDownloadQualityChanged(oldQuality, newQuality);
    }

    /**
     * Replaces the list rather than editing it, one quality per format in group order; a null
     * group leaves an empty list.
     */
    protected void updateQualities(TrackGroup trackGroup) {
        List<E> newList = new ArrayList<>();
        if (trackGroup == null) {
            qualities = newList;
            return;
        }

        for (int i = 0; i < trackGroup.length; i++) {
            E quality = createQuality(trackGroup.getFormat(i));
            newList.add(quality);
        }

        qualities = newList;
    }

    protected abstract E findQualityByFormat(Format format);

    protected abstract E withLabel(E quality, String newLabel);

    /**
     * The subclass builds the quality from the format, and it is relabelled only when the resolved
     * label differs from its own.
     */
    protected E createQuality(Format format) {
        E quality = findQualityByFormat(format);
        String resolvedQuality = LabelResolver.resolveLabel(sourceProvider.getConfiguration().getSourceItem(), quality);
        if (!CastSessionUtils.areEqual(resolvedQuality, quality.getLabel())) {
            quality = withLabel(quality, resolvedQuality);
        }

        return quality;
    }

    @Nullable
    private TrackSelection findSelectedTrack(TrackSelectionArray trackSelections) {
        for (int i = 0; i < trackSelections.length; i++) {
            TrackSelection trackSelection = trackSelections.get(i);
            if (trackSelection == null) {
                continue;
            }

            Format format = ((ExoTrackSelection) trackSelection).getSelectedFormat();
            if (format == null) {
                continue;
            }

            if (isSupportedMimeType(format.sampleMimeType)) {
                return trackSelection;
            }
        }

        return null;
    }

    /**
     * Notifies only on a real change, passing the previous quality as from.
     */
    private void setCurrentQuality(E newQuality) {
        if (CastSessionUtils.areEqual(currentQuality, newQuality)) {
            // nothing to do here
            return;
        }

        E oldQuality = currentQuality;
        currentQuality = newQuality;
        notifyQualityChanged(oldQuality, newQuality);
    }

    /**
     * Configuration and source-unload events are ignored while the selector is not running.
     */
    private void onConfigurationUpdated(ConfigurationUpdatedEvent event) {
        if (!isRunning()) {
            return;
        }

        onConfigChanged();
    }

    private void onSourceUnloaded(SourceUnloadedEvent event) {
        if (!isRunning()) {
            return;
        }

        resetState();
    }

    //region Helper

    public static Pair<Integer, Integer> findTrackGroupWithId(TrackGroupArray trackGroups, String id) {
        // Scans the groups in order and returns the first match as (group index, track index);
        // gives null when no format has the id.
        for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
            int trackIndex = indexOfFormatId(trackGroups.get(groupIndex), id);
            if (trackIndex >= 0) {
                return new Pair<>(groupIndex, trackIndex);
            }
        }

        return null;
    }

    protected static int indexOfFormatId(TrackGroup trackGroup, String formatId) {
        // Formats without an id are skipped; gives -1 when no format matches.
        for (int i = 0; i < trackGroup.length; i ++) {
            String id = trackGroup.getFormat(i).id;
            if (id == null) {
                continue;
            }

            if (id.equals(formatId)) {
                return i;
            }
        }

        return -1;
    }

    protected static int indexOfTrackType(ExoPlayerWrapper rendererRegistry, int trackType) {
        // First renderer whose type equals trackType, or -1 when no renderer has that type.
        for (int i = 0; i < rendererRegistry.getRendererCount(); i ++) {
            if (rendererRegistry.getRendererType(i) == trackType) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Same pattern as the downloaded-format handler, but it tracks selectedFormat and moves
     * pendingQuality to the new quality.
     */
    protected void onSelectedFormatChanged(@Nullable Format format) {
        if (CastSessionUtils.areEqual(format, selectedFormat)) {
            return;
        }

        E newQuality = (format == null) ? null : findQualityById(format.id);
        E oldQuality = (selectedFormat != null) ?
                findQualityById(selectedFormat.id) : null;

        selectedFormat = format;
        updatePendingQuality(oldQuality, newQuality);
    }

    private void updatePendingQuality(@Nullable E old, @Nullable E newQuality) {
        pendingQuality = newQuality;
        notifyPlaybackQualityChanged(old, newQuality);
    }

    /**
     * May return null, in which case the track index resolver keeps the default index.
     */
    @Nullable
    protected abstract String resolveLabel(String id);

    protected abstract boolean isSupportedMimeType(String mimeType);

    /**
     * Called once from the constructor and again on each configuration update while running.
     */
    protected void onConfigChanged() {
        // nothing to do here
    }

    protected abstract void notifyDownloadQualityChanged(@Nullable E from, @Nullable E to);

    protected abstract void notifyQualityChanged(@Nullable E from, @Nullable E to);

    protected abstract void notifyPlaybackQualityChanged(@Nullable E from, @Nullable E to);

    /**
     * When false, the track index resolver gives -1 for every track.
     */
    protected abstract boolean isTrackEnabled();

    //endregion Helper
}
