/*
 * Keeps the list of qualities that a cast session reports for one kind of track, and tells the
 * rest of the player when that list or the session state changes. start registers four listeners:
 * player-state and source-loaded events arrive on the CastEventBus, and cast-stopped and
 * source-unloaded events arrive on the EventRegistry; stop removes the same four. A loaded source,
 * and the first ready player state after a reset, each send this selector's id over the bus.
 * Cast-stopped and source-unloaded return everything to the default quality. Subclasses pass
 * reported qualities to updateQualities, which merges them by id and publishes a ReadyEvent when
 * the list changed.
 */
package com.bitmovin.player.track.quality;

import androidx.annotation.Nullable;

import com.bitmovin.player.api.event.data.CastStoppedEvent;
import com.bitmovin.player.api.event.data.ReadyEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.config.quality.Quality;
import com.bitmovin.player.event.EventListener2;
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent;
import com.bitmovin.player.track.ComponentMarker;
import com.bitmovin.player.track.PlayerComponent;
import com.bitmovin.player.cast.core.session.CastEventBus;
import com.bitmovin.player.cast.core.config.ConfigService;
import com.bitmovin.player.event.subscription.EventRegistry;
import com.bitmovin.player.util.helper.CastSessionUtils;
import com.bitmovin.player.util.helper.LabelResolver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.Validate;

public abstract class AbstractCastQualitySelector<E extends Quality> extends PlayerComponent implements ComponentMarker {

    /**
     * Set by the first ready player state after a reset, so the id is sent only once per reset
     * cycle; resetState clears it again.
     */
    protected boolean ready = false;

    protected E currentQuality;
    protected PlayerState playerState;
    protected List<E> qualities;

    private final EventListener2<SourceLoadedEvent> sourceLoadedListener = new EventListener2<SourceLoadedEvent>() {
        @Override
        public void onEvent(SourceLoadedEvent event) {
            // This sends the id on every loaded source, whatever the ready flag says.
            AbstractCastQualitySelector.this.playerEventBus.sendMessage(AbstractCastQualitySelector.this.id);
        }
    };
    private final EventListener2<CastStoppedEvent> castStoppedListener = this::onCastStopped;
    private final EventListener2<PlayerStateEvent> playerStateListener = new EventListener2<PlayerStateEvent>() {
        @Override
        public void onEvent(PlayerStateEvent event) {
            PlayerState state = event.getPlayerState();
            // An event without a state is ignored and leaves the last known state in place.
            if (state == null) {
                return;
            }

            AbstractCastQualitySelector.this.playerState = state;
            if (!AbstractCastQualitySelector.this.ready && state.isReady()) {
                AbstractCastQualitySelector.this.ready = true;
                AbstractCastQualitySelector.this.playerEventBus.sendMessage(AbstractCastQualitySelector.this.id);
            }
        }
    };
    private final EventListener2<SourceUnloadedEvent> sourceUnloadedListener = this::onSourceUnloaded;
    private final String id;
    private final E defaultQuality;
    protected CastEventBus playerEventBus;
    protected EventRegistry eventDispatcher;
    protected ConfigService sourceProvider;

    public AbstractCastQualitySelector(String id, E defaultQuality, CastEventBus playerEventBus,
                                       EventRegistry eventDispatcher, ConfigService sourceProvider) {
        // Only id and defaultQuality are checked for null here.
        Validate.notNull(id);
        Validate.notNull(defaultQuality);

        this.playerEventBus = playerEventBus;
        this.eventDispatcher = eventDispatcher;
        this.sourceProvider = sourceProvider;
        this.id = id;
        this.defaultQuality = defaultQuality;
        // The list must exist before resetState runs, because resetState clears it.
        this.qualities = new ArrayList<>();

        resetState();
    }

    @Override
    public void start() {
        super.start();
        playerEventBus.addEventListener(PlayerStateEvent.class, playerStateListener);
        playerEventBus.addEventListener(SourceLoadedEvent.class, sourceLoadedListener);
        eventDispatcher.addEventListener(CastStoppedEvent.class, castStoppedListener);
        eventDispatcher.addEventListener(SourceUnloadedEvent.class, sourceUnloadedListener);
    }

    @Override
    public void stop() {
        playerEventBus.removeEventListener(PlayerStateEvent.class, playerStateListener);
        playerEventBus.removeEventListener(SourceLoadedEvent.class, sourceLoadedListener);
        eventDispatcher.removeEventListener(CastStoppedEvent.class, castStoppedListener);
        eventDispatcher.removeEventListener(SourceUnloadedEvent.class, sourceUnloadedListener);
        super.stop();
    }

    /**
     * Puts the selector back in its freshly constructed state: an empty list, the default quality,
     * not ready and no known player state.
     */
    protected void resetState() {
        qualities.clear();
        currentQuality = defaultQuality;
        ready = false;
        playerState = null;
    }

    private void onCastStopped(CastStoppedEvent event) { resetState(); }

    private void onSourceUnloaded(SourceUnloadedEvent event) {
        resetState();
    }

    /**
     * Merges by id rather than replacing the list. Example: the list holds [a, b] and [b, c]
     * arrives. b matches and is taken out of oldQualities, leaving [a]. c is new, so its label is
     * resolved and it goes into newQualities. Then a is removed and c appended, giving [b, c], and
     * a ReadyEvent is published. Known qualities keep their place, and new ones go to the end.
     */
    protected void updateQualities(E[] qualities) {
        List<E> oldQualities = new ArrayList<>(this.qualities);
        List<E> newQualities = new ArrayList<>();

        for (int i = 0; i < qualities.length; i++) {
            // Null entries in the incoming array are skipped.
            if (qualities[i] == null) {
                continue;
            }

            // A quality whose id is already listed is kept as it was, so its label is not resolved
            // again.
            if (removeMatchingQuality(oldQualities, qualities[i])) {
                continue;
            }

            String resolvedLabel = LabelResolver.resolveLabel(sourceProvider.getConfiguration().getSourceItem(), qualities[i]);
            if (!resolvedLabel.equals(qualities[i].getLabel())) {
                // The relabelled quality is written back into the caller's array as well.
                qualities[i] = withLabel(qualities[i], resolvedLabel);
            }

            newQualities.add(qualities[i]);
        }

        // Nothing new and nothing gone means the list is unchanged, so no ReadyEvent is published;
        // [a, b] arriving for a list of [a, b] ends here.
        if (newQualities.size() == 0 && oldQualities.size() == 0) {
            return;
        }

        // Whatever is still in oldQualities was not reported this time, so it leaves the list.
        for (Quality oldQuality: oldQualities) {
            this.qualities.remove(oldQuality);
        }

        for (Quality newQuality: newQualities) {
            this.qualities.add((E) newQuality);
        }

        eventDispatcher.publish(new ReadyEvent());
    }

    protected abstract E withLabel(E quality, String newLabel);

    /**
     * The id auto maps to the default quality, even though that quality is not in the list; an
     * unknown id gives null.
     */
    @Nullable
    protected E getQualityById(String id) {
        if (CastSessionUtils.areEqual(id, "auto")) {
            return defaultQuality;
        }

        for (E quality: qualities) {
            if (CastSessionUtils.areEqual(quality.getId(), id)) {
                return quality;
            }
        }

        return null;
    }

    /**
     * Removes only the first element whose id matches and reports whether it found one, so any
     * later duplicates stay in the list.
     */
    protected static <T extends Quality> boolean removeMatchingQuality(List<T> qualities, T match) {
        for (Iterator<T> iterator = qualities.iterator(); iterator.hasNext();) {
            if (CastSessionUtils.areEqual(match.getId(), iterator.next().getId())) {
                iterator.remove();
                return true;
            }
        }

        return false;
    }
}
