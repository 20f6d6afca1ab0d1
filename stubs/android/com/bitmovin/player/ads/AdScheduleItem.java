// Stand-in for the player SDK's scheduled ad (the SDK is not served): an ad item, its loading state and its start.
package com.bitmovin.player.ads;

import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.model.advertising.Ad;
import com.bitmovin.player.model.advertising.AdBreak;
import com.bitmovin.player.model.advertising.AdConfiguration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdScheduleItem {
    private final AdItem adItem;
    private final long timestamp = System.currentTimeMillis();
    private final List<AdScheduleListener> listeners = new CopyOnWriteArrayList<>();
    private AdItemState state = AdItemState.NOT_LOADED;
    private AdConfiguration adConfiguration;
    private OnErrorListener onErrorListener;
    private SourceItem sourceItem;

    public AdScheduleItem(AdItem adItem) {
        this.adItem = adItem;
    }

    public AdItem getAdItem() {
        return adItem;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public AdItemState getState() {
        return state;
    }

    /** Tells the listeners of each change. */
    public void setState(AdItemState state) {
        if (this.state == state) return;
        this.state = state;
        for (AdScheduleListener listener : listeners) listener.onItemStateChanged(this, state);
    }

    public void addListener(AdScheduleListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AdScheduleListener listener) {
        listeners.remove(listener);
    }

    public void setAdConfiguration(AdConfiguration adConfiguration) {
        this.adConfiguration = adConfiguration;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    /** The media of the ad, once its source is known. */
    public void applySourceItem(SourceItem sourceItem) {
        this.sourceItem = sourceItem;
    }

    /** The progressive ad player builds no ad model, so a scheduled ad has neither an ad nor an ad break. */
    public Ad getAd() {
        return null;
    }

    public AdBreak getAdBreak() {
        return null;
    }

    /** The second of the content that the ad starts at, for content of [duration] seconds. */
    public double resolveStart(double duration) {
        String position = adItem.getPosition().trim();
        if (position.equals("pre")) return 0;
        if (position.equals("post")) return duration;
        if (position.endsWith("%")) return duration * Double.parseDouble(position.substring(0, position.length() - 1)) / 100;
        double seconds = 0;
        for (String part : position.split(":")) seconds = seconds * 60 + Double.parseDouble(part);
        return seconds;
    }
}
