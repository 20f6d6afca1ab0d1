package com.bitmovin.player.playback;

import android.content.Context;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bitmovin.player.playback.bandwidth.PlayerBandwidthMeter;
import com.bitmovin.player.playback.metadata.MetadataListener;
import com.bitmovin.player.renderer.CallbackRenderersFactory;
import com.bitmovin.player.playback.timing.TimeInfo;
import com.bitmovin.player.playback.timing.TimeInfoProvider;
import com.bitmovin.player.playback.track.TrackSelectionConfig;
import com.bitmovin.player.util.OfflineEngineProvider;
import com.bitmovin.player.util.PlayerBuilderFactory;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Player.EventListener;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Wraps one SimpleExoPlayer and remembers listeners and settings, so that what is set before the
 * player exists is applied when it is built in initPlayer.
 */
public class ExoPlayerWrapper {

    private final PlayerBuilderFactory playerBuilderFactory;
    private Context context;
    private Handler handler;

    private Set<AnalyticsListener> analyticsListeners;
    private Set<TextOutput> textOutputs;
    private Set<VideoListener> videoListeners;
    private Set<MetadataOutput> metadataOutputs;
    private RenderersFactory renderersFactory;
    private Set<MediaSourceEventListener> mediaSourceEventListeners;
    private Set<EventListener> eventListeners;
    private Set<Function0<Unit>> releaseCallbacks;
    private MediaSource mediaSource;

    private TrackSelectionConfig trackSelector;
    private PlayerLoadControl loadControl;
    private PlayerBandwidthMeter bandwidthMeter;
    private PlaybackParameters playbackParameters;
    private float volume;
    private boolean playWhenReady;
    private SimpleExoPlayer player;
    private SurfaceHolder surfaceHolder;
    private Surface surface;
    private boolean released = false;

    /**
     * Handed to the renderers factory. It forwards metadata and its offset to the MetadataListener
     * outputs.
     */
    private Function2<? super Metadata, Double, Unit> metadataCallback = this::dispatchMetadata;
    /**
     * Handed to the renderers factory so that its release signal runs every registered release
     * callback.
     */
    private final Function0<Unit> releaseAction = this::invokeReleaseCallbacks;
    private TimeInfoProvider playbackInfo;
    private SeekParameters seekParameters;


    public ExoPlayerWrapper(
        Context context,
        Handler handler,
        TrackSelectionConfig trackSelector,
        PlayerLoadControl loadControl,
        PlayerBandwidthMeter bandwidthMeter
    ) {
        this.playerBuilderFactory = OfflineEngineProvider.getPlayerBuilderFactory();

        this.handler = handler;

        this.trackSelector = trackSelector;
        this.loadControl = loadControl;
        this.context = context;
        this.bandwidthMeter = bandwidthMeter;
        playbackParameters = PlaybackParameters.DEFAULT;
        volume = 1F;
        playWhenReady = false;
        seekParameters = SeekParameters.DEFAULT;

        // The sets must exist before initPlayer, because attachListeners iterates all of them.
        initListenerSets();
        initPlayer();
    }

    private void attachListeners() {
        for (AnalyticsListener listener: analyticsListeners) {
            player.addAnalyticsListener(listener);
        }
        for (TextOutput listener: textOutputs) {
            player.addTextOutput(listener);
        }
        for (VideoListener listener: videoListeners) {
            player.addVideoListener(listener);
        }
        for (MetadataOutput listener: metadataOutputs) {
            player.addMetadataOutput(listener);
        }
        for (EventListener listener: eventListeners) {
            player.addListener(listener);
        }
    }

    private void attachMediaSourceListeners() {
        for (MediaSourceEventListener listener: mediaSourceEventListeners) {
            mediaSource.addEventListener(handler, listener);
        }
    }

    private void clearListeners() {
        if (analyticsListeners != null) {
            analyticsListeners.clear();
        }
        if (textOutputs != null) {
            textOutputs.clear();
        }
        if (videoListeners != null) {
            videoListeners.clear();
        }
        if (metadataOutputs != null) {
            metadataOutputs.clear();
        }
        if (mediaSourceEventListeners != null) {
            mediaSourceEventListeners.clear();
        }
        if (eventListeners != null) {
            eventListeners.clear();
        }
    }

    private boolean isReleased() {
        return released;
    }

    /**
     * Runs the callbacks in insertion order. Unit is returned to satisfy the Function0 signature.
     */
    private Unit invokeReleaseCallbacks() {
        for (Function0<Unit> callback: releaseCallbacks) {
            callback.invoke();
        }
        return Unit.INSTANCE;
    }

    /**
     * Media source listeners are removed before the player is released. Detaching needs the
     * listener sets still filled, so clearListeners must run after this.
     */
    private void release() {
        if (mediaSource != null) {
            detachMediaSourceListeners();
        }
        if (player != null) {
            detachListeners();
            player.release();
        }
        renderersFactory = null;
    }


    private void detachListeners() {
        for (AnalyticsListener listener: analyticsListeners) {
            player.removeAnalyticsListener(listener);
        }
        for (TextOutput listener: textOutputs) {
            player.removeTextOutput(listener);
        }
        for (VideoListener listener: videoListeners) {
            player.removeVideoListener(listener);
        }
        for (MetadataOutput listener: metadataOutputs) {
            player.removeMetadataOutput(listener);
        }
        for (EventListener listener: eventListeners) {
            player.removeListener(listener);
        }
    }

    private void detachMediaSourceListeners() {
        for (MediaSourceEventListener listener: mediaSourceEventListeners) {
            mediaSource.removeEventListener(listener);
        }
    }

    private void initPlayer() {
        // The renderers factory gets the metadata and release callbacks so that renderer events
        // reach this wrapper.
        this.renderersFactory = new CallbackRenderersFactory(context, metadataCallback, releaseAction);
        player = this.playerBuilderFactory.createBuilder(context, renderersFactory)
            .setTrackSelector(trackSelector)
            .setLoadControl(loadControl)
            .setBandwidthMeter(bandwidthMeter)
            .build();

        // Replays the stored state onto the new player. A surface wins over a surface holder, and
        // each setter clears the other one.
        attachListeners();
        if (surface != null) {
            player.setVideoSurface(surface);
        } else if (surfaceHolder != null) {
            player.setVideoSurfaceHolder(surfaceHolder);
        }
        player.setPlaybackParameters(playbackParameters);
        player.setVolume(volume);
        player.setPlayWhenReady(playWhenReady);
        player.setSeekParameters(seekParameters);
    }

    private void initListenerSets() {
        // Copy-on-write sets let a callback add or remove listeners while a loop walks a snapshot.
        // Adding the same listener twice keeps a single entry.
        this.analyticsListeners = new CopyOnWriteArraySet<>();
        this.textOutputs = new CopyOnWriteArraySet<>();
        this.videoListeners = new CopyOnWriteArraySet<>();
        this.metadataOutputs = new CopyOnWriteArraySet<>();
        this.mediaSourceEventListeners = new CopyOnWriteArraySet<>();
        this.eventListeners = new CopyOnWriteArraySet<>();
        this.releaseCallbacks = new CopyOnWriteArraySet<>();
    }

    // queries
    public long getWindowStartTime() {
        // Gives C.TIME_UNSET when there is no provider or the provider has no TimeInfo yet.
        if (playbackInfo == null) {
            return C.TIME_UNSET;
        } else {
            TimeInfo timeInfo = playbackInfo.getTimeInfo();
            return timeInfo == null ? C.TIME_UNSET : timeInfo.getWindowStartTime();
        }
    }

    public long getPlaybackTime() {
        if (playbackInfo == null) {
            // Without time info this falls back to the buffered position, already in microseconds.
            return getBufferedPosition();
        } else {
            TimeInfo timeInfo = playbackInfo.getTimeInfo();
            return timeInfo == null ? getBufferedPosition() : timeInfo.getPlaybackTime();
        }
    }

    // milliseconds to microseconds
    public long getBufferedPosition() {
        // For example, 2500 ms buffered gives 2500000. With no player, getCurrentPosition gives 0,
        // so the result is 0.
        return (player != null ? player.getBufferedPosition() : getCurrentPosition()) * 1000;
    }

    public long getSegmentEndTime() {
        if (playbackInfo == null) {
            return getBufferedPosition();
        } else {
            TimeInfo timeInfo = playbackInfo.getTimeInfo();
            return timeInfo == null ? getBufferedPosition() : timeInfo.getSegmentEndTime();
        }
    }

    public Object getCurrentManifest() {
        return player != null ? player.getCurrentManifest() : null;
    }

    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public Timeline getCurrentTimeline() {
        return player != null ? player.getCurrentTimeline() : Timeline.EMPTY;
    }

    public int getCurrentWindowIndex() {
        // Gives -1 when there is no player.
        return player != null ? player.getCurrentWindowIndex() : -1;
    }

    public long getDuration() {
        return player != null ? player.getDuration() : C.TIME_UNSET;
    }

    public boolean isPlayWhenReady() {
        // Reads only the player. The stored flag is not used, so the answer is false without a
        // player.
        return player != null ? player.getPlayWhenReady() : false;
    }

    public PlaybackParameters getPlaybackParameters() {
        // Without a player, returns the last stored parameters, which start as DEFAULT.
        return player != null ? player.getPlaybackParameters() : playbackParameters;
    }

    public int getPlaybackState() {
        return player != null ? player.getPlaybackState() : Player.STATE_IDLE;
    }

    public int getRendererCount() {
        return player != null ? player.getRendererCount() : 0;
    }

    public long getLiveEdge() {
        if (playbackInfo == null) {
            return C.TIME_UNSET;
        } else {
            TimeInfo timeInfo = playbackInfo.getTimeInfo();
            return timeInfo == null ? C.TIME_UNSET : timeInfo.getLiveEdge();
        }
    }

    // lifecycle actions
    public void destroy() {
        // The flag is set first so that add and remove calls made while releasing return early.
        // clearListeners runs last because the detach loops need the sets.
        released = true;
        release();
        clearListeners();
    }

    public void stop() {
        // The stored flag is cleared as well, so it stays in step with the stopped player.
        playWhenReady = false;
        if (player != null) {
            player.stop();
        }
    }

    // listeners
    public void removeEventListener(EventListener listener) {
        // Has no effect after destroy or for a null listener. The same holds for the other add and
        // remove methods.
        if (isReleased() || listener == null) {
            return;
        }
        eventListeners.remove(listener);
        if (player != null) {
            player.removeListener(listener);
        }
    }

    public void removeAnalyticsListener(AnalyticsListener listener) {
        if (isReleased() || listener == null) {
            return;
        }
        analyticsListeners.remove(listener);
        if (player != null) {
            player.removeAnalyticsListener(listener);
        }
    }

    // player setup
    public void prepare(MediaSource mediaSource) {
        // Without a player this does nothing, and the source is not kept. Listeners are attached
        // before prepare so they see the events that prepare produces.
        if (player != null) {
            if (this.mediaSource != null) {
                detachMediaSourceListeners();
            }
            this.mediaSource = mediaSource;
            attachMediaSourceListeners();
            player.prepare(this.mediaSource);
        }
    }

    public void removeTextOutput(TextOutput listener) {
        if (isReleased() || listener == null) {
            return;
        }
        textOutputs.remove(listener);
        if (player != null) {
            player.removeTextOutput(listener);
        }
    }

    public void seekTo(long position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (player != null) {
            player.setPlayWhenReady(playWhenReady);
        }
    }

    public void removeMetadataOutput(MetadataOutput listener) {
        if (isReleased() || listener == null) {
            return;
        }
        metadataOutputs.remove(listener);
        if (player != null) {
            player.removeMetadataOutput(listener);
        }
    }

    public void setVolume(float volume) {
        // Clamps the volume to the range 0 to 1. For example, 1.5 becomes 1 and -0.2 becomes 0.
        this.volume = Math.min(1F, Math.max(0F, volume));
        if (player != null) {
            player.setVolume(this.volume);
        }
    }

    public int getRendererType(int index) {
        return player != null ? player.getRendererType(index) : C.TRACK_TYPE_UNKNOWN;
    }

    public void removeMediaSourceEventListener(MediaSourceEventListener listener) {
        if (isReleased() || listener == null) {
            return;
        }
        mediaSourceEventListeners.remove(listener);
        // Media source listeners go to the current source, not the player. Without a source, only
        // the set changes.
        if (mediaSource != null) {
            mediaSource.removeEventListener(listener);
        }
    }

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        this.playbackParameters = playbackParameters;
        if (player != null) {
            player.setPlaybackParameters(playbackParameters);
        }
    }

    public void addEventListener(EventListener listener) {
        if (isReleased() || listener == null) {
            return;
        }
        eventListeners.add(listener);
        if (player != null) {
            player.addListener(listener);
        }
    }

    /**
     * Release callbacks are not gated by the released flag, so they can still be changed after
     * destroy.
     */
    public void removeReleaseCallback(Function0<Unit> callback) {
        releaseCallbacks.remove(callback);
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        if (isReleased() || listener == null) {
            return;
        }
        analyticsListeners.add(listener);
        if (player != null) {
            player.addAnalyticsListener(listener);
        }
    }

    public void addTextOutput(TextOutput listener) {
        if (isReleased() || listener == null) {
            return;
        }
        textOutputs.add(listener);
        if (player != null) {
            player.addTextOutput(listener);
        }
    }

    public void addMetadataOutput(MetadataOutput listener) {
        if (isReleased() || listener == null) {
            return;
        }
        metadataOutputs.add(listener);
        if (player != null) {
            player.addMetadataOutput(listener);
        }
    }

    public void addMediaSourceEventListener(MediaSourceEventListener listener) {
        if (isReleased() || listener == null) {
            return;
        }
        mediaSourceEventListeners.add(listener);
        // A source that is already set gets the listener at once with the wrapper's handler.
        // Otherwise prepare attaches it later.
        if (mediaSource != null) {
            mediaSource.addEventListener(handler, listener);
        }
    }

    public void addReleaseCallback(Function0<Unit> callback) {
        releaseCallbacks.add(callback);
    }

    public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
        // The surface is cleared so that only the holder is used when the player is built.
        this.surfaceHolder = surfaceHolder;
        this.surface = null;
        if (player != null) {
            player.setVideoSurfaceHolder(this.surfaceHolder);
        }
    }

    public void setVideoSurface(Surface surface) {
        // The holder is cleared so that only this surface is used when the player is built.
        this.surface = surface;
        surfaceHolder = null;
        if (player != null) {
            player.setVideoSurface(this.surface);
        }
    }

    /**
     * The provider is consulted on every time query. Passing null brings back the fallbacks.
     */
    public void setPlaybackInfo(TimeInfoProvider info) {
        playbackInfo = info;
    }

    public void setSeekParameters(SeekParameters seekParameters) {
        this.seekParameters = seekParameters;
        if (player == null) {
            return;
        }
        player.setSeekParameters(seekParameters);
    }

    /**
     * Only outputs that are MetadataListener receive metadata with its offset here. Plain
     * MetadataOutput entries get metadata only through the player.
     */
    private Unit dispatchMetadata(Metadata metadata, Double offset) {
        for (MetadataOutput listener : this.metadataOutputs) {
            if (listener instanceof MetadataListener) {
                ((MetadataListener) listener).onMetadata(metadata, offset);
            }
        }
        return Unit.INSTANCE;
    }
}
