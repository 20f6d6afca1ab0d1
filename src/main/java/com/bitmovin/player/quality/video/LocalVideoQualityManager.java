/*
 * Builds video qualities from the player's video track formats and reports quality, download and
 * playback changes through the base track selector. The source's adaptation configuration is
 * reloaded on each config change. Its video adaptation, once present, enables the track handling
 * that isTrackEnabled gates and supplies labels through resolveLabel. While started, the track
 * selector helper holds this selector's trackIndexResolver. setViewportSize forwards the view size
 * to ExoPlayer's track selector parameters.
 */
package com.bitmovin.player.quality.video;

import com.bitmovin.player.api.event.data.VideoDownloadQualityChangedEvent;
import com.bitmovin.player.api.event.data.VideoPlaybackQualityChangedEvent;
import com.bitmovin.player.api.event.data.VideoQualityChangedEvent;
import com.bitmovin.player.config.AdaptationConfiguration;
import com.bitmovin.player.config.adaptation.VideoAdaptation;
import com.bitmovin.player.config.adaptation.data.VideoAdaptationData;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.cast.core.config.ConfigService;
import com.bitmovin.player.event.subscription.EventRegistry;
import com.bitmovin.player.track.quality.AbstractTrackQualitySelector;
import com.bitmovin.player.playback.ExoPlayerWrapper;
import com.bitmovin.player.playback.trackselection.TrackSelectionConfig;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.util.MimeTypes;

public class LocalVideoQualityManager
    extends AbstractTrackQualitySelector<VideoQuality>
    implements VideoQualitySelector {

  /**
   * Null until a source with an adaptation configuration is loaded; it is kept, not cleared, when
   * a later source has none.
   */
  private VideoAdaptation videoAdaptation;

  public LocalVideoQualityManager(
      EventRegistry eventRegistry,
      ConfigService configService,
      ExoPlayerWrapper wrapper,
      TrackSelectionConfig trackSelectionConfig,
      ExoTrackSelection.Factory factory) {
    super(
        C.TRACK_TYPE_VIDEO,
        AUTO,
        eventRegistry,
        configService,
        wrapper,
        trackSelectionConfig,
        factory);
  }

  @Override
  protected void onConfigChanged() {
    loadVideoAdaptation();
  }

  @Override
  protected boolean isSupportedMimeType(String mimeType) {
    if (mimeType == null) {
      return false;
    }

    return mimeType.contains(MimeTypes.BASE_TYPE_VIDEO);
  }

  @Override
  protected VideoQuality findQualityByFormat(Format format) {
    // Example: 1920 by 1080 at 4500000 bps gives "1920x1080, 4500kbps"; the kbps part is truncated
    // by integer division.
    String label = format.width + "x" + format.height + ", " + (format.bitrate / 1000) + "kbps";
    String id = format.id != null ? format.id : AbstractTrackQualitySelector.createUniqueId();
    return new VideoQuality(
        id, label, format.bitrate, format.codecs, format.frameRate, format.width, format.height);
  }

  @Override
  public VideoQuality[] getAvailableVideoQualities() {
    return qualities.toArray(new VideoQuality[qualities.size()]);
  }

  @Override
  public VideoQuality getPlaybackVideoData() {
    // Reads the base class's pendingQuality, a separate field from currentQuality used by
    // getVideoQuality.
    return pendingQuality;
  }

  @Override
  public VideoQuality getVideoQuality() {
    return currentQuality;
  }

  @Override
  public void setVideoQuality(String qualityId) {
    selectQualityById(qualityId);
  }

  @Override
  public void start() {
    // The resolver is installed before the base start and removed before the base stop, so it is
    // never left set on a stopped selector.
    trackSelectorHelper.setTrackIndexResolver(trackIndexResolver);
    super.start();
  }

  @Override
  public void stop() {
    trackSelectorHelper.setTrackIndexResolver(null);
    super.stop();
  }

  @Override
  protected String resolveLabel(String label) {
    // Passes the label to the configured video adaptation callback and returns its answer.
    return this.videoAdaptation.onVideoAdaptation(new VideoAdaptationData(label));
  }

  @Override
  protected void notifyQualityChanged(VideoQuality oldQuality, VideoQuality newQuality) {
    eventDispatcher.publish(new VideoQualityChangedEvent(oldQuality, newQuality));
  }

  @Override
  protected boolean isTrackEnabled() {
    // True only once loadVideoAdaptation has found a video adaptation.
    return this.videoAdaptation != null;
  }

  @Override
  protected VideoQuality withLabel(VideoQuality quality, String label) {
    // Copies every field except the label, since the quality objects are built through the
    // constructor.
    return new VideoQuality(
        quality.getId(),
        label,
        quality.getBitrate(),
        quality.getCodec(),
        quality.getFrameRate(),
        quality.getWidth(),
        quality.getHeight());
  }

  @Override
  protected void notifyDownloadQualityChanged(VideoQuality oldQuality, VideoQuality newQuality) {
    eventDispatcher.publish(new VideoDownloadQualityChangedEvent(oldQuality, newQuality));
  }

  @Override
  protected void notifyPlaybackQualityChanged(VideoQuality oldQuality, VideoQuality newQuality) {
    eventDispatcher.publish(new VideoPlaybackQualityChangedEvent(oldQuality, newQuality));
  }

  private void loadVideoAdaptation() {
    AdaptationConfiguration adaptationConfiguration =
        sourceProvider.getCurrentSource().getAdaptationConfiguration();
    // With no adaptation configuration the earlier videoAdaptation stays in place.
    if (adaptationConfiguration != null) {
      this.videoAdaptation = adaptationConfiguration.getVideoAdaptation();
    }
  }

  public void setViewportSize(int width, int height) {
    // The true argument is ExoPlayer's viewportOrientationMayChange, so a rotated viewport, for
    // example 720 by 1280 for a 1280 by 720 view, is also considered.
    DefaultTrackSelector.ParametersBuilder parametersBuilder =
        trackSelectorHelper.buildUponParameters().setViewportSize(width, height, true);

    trackSelectorHelper.setParameters(parametersBuilder);
  }
}
