/*
 * Holds one of several deferred UI actions in a single Runnable, with a kind tag choosing the
 * branch that run takes. Five untyped slots (target, source, extra, payload, index) are filled
 * once by a constructor, and each branch casts them to its own types. A caller must therefore pass
 * objects whose runtime types match the casts for the chosen kind, or run throws
 * ClassCastException. Kind 3 has its own typed constructor, while every other kind goes through
 * the generic one.
 */
package app.core;

import android.view.KeyEvent;
import android.view.View;

import com.renmerix.mooda.tv.activities.SeriesPlayerActivity;

import java.util.List;

public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object target;
    public final Object source;
    public final int index;
    public final Object extra;
    public final Object payload;

    @Override // java.lang.Runnable
    public final void run() {
        Object target = this.target;
        Object source = this.source;
        Object extra = this.extra;
        int index = this.index;
        Object payload = this.payload;
        // 0 refreshes the channel guide, 1 reports a movie playback failure, 3 binds an episode,
        // and any other kind reports a series playback failure (kind 2, the license helper's
        // download, is LicenseDownloadTask).
        switch (this.kind) {
            case 0:
                // The guide refresh only runs if the view still has focus and the holder is still
                // bound to the same channel's stream id, so a stale post after scrolling or
                // rebinding does nothing.
                if (((View) target).hasFocus()) {
                    ChannelViewHolder2 channelViewHolder2 = (ChannelViewHolder2) source;
                    if (channelViewHolder2.boundPosition == ((Channel2) extra).getStreamId()) {
                        ChannelGuideAdapter channelGuideAdapter = (ChannelGuideAdapter) payload;
                        // Both the position captured at post time and the holder's current adapter
                        // position get their neighbours notified, since the two can differ.
                        channelGuideAdapter.notifyNeighbors(index);
                        channelGuideAdapter.notifyNeighbors(channelViewHolder2.getBindingAdapterPosition());
                        return;
                    }
                    return;
                }
                return;
            case 1:
                // The movie player's VLC failure report: split out (LeftOutDeferredKinds).
                return;
            case 3:
                EpisodeAdapter episodeAdapter = (EpisodeAdapter) target;
                // With touch enabled, the bind is skipped unless the focused episode still has the
                // posted season and id. Without touch, the bind is unconditional.
                if (episodeAdapter.touchEnabled) {
                    Integer num = episodeAdapter.focusedPosition;
                    if (num == null) {
                        return;
                    }
                    int intValue = num.intValue();
                    List list = episodeAdapter.episodes;
                    // The modulo wraps the focused position into the list, so position 12 with 5
                    // episodes reads entry 2. This needs a non-empty list, because size is the
                    // divisor.
                    EpisodeItem episodeItem = (EpisodeItem) ListUtils.getOrNull(intValue % list.size(), list);
                    if (episodeItem == null || episodeItem.season != index || !ObjectUtils.equal(episodeItem.episode.getId(), ((ApiItem) source).getId())) {
                        return;
                    }
                }
                ((SeasonPagerAdapter) extra).bindSelectedEpisode((ItemHolder2) payload, (ApiItem) source, index);
                return;
            default:
                int i2 = SeriesPlayerActivity.defaultMode;
                SeriesPlayerActivity seriesPlayerActivity = (SeriesPlayerActivity) target;
                // The payload must be a Long and the extra a String for this branch.
                seriesPlayerActivity.handlePlaybackFailure((Throwable) source, (String) extra, (Long) payload, index);
                return;
        }
    }

    public DeferredAction(EpisodeAdapter episodeAdapter, ApiItem apiItem, int i, SeasonPagerAdapter seasonPagerAdapter, ItemHolder2 itemHolder) {
        this.kind = 3;
        this.target = episodeAdapter;
        this.source = apiItem;
        this.index = i;
        this.extra = seasonPagerAdapter;
        this.payload = itemHolder;
    }

    /**
     * Shared constructor for kinds 0, 1 and the default branch; the other constructor fixes its
     * own kind.
     */
    public DeferredAction(KeyEvent.Callback callback, Object source, Object extra, Object payload, int i, int kind) {
        // The int argument i is the index, placed before kind and after payload, which differs
        // from the field order.
        this.kind = kind;
        this.target = callback;
        this.source = source;
        this.extra = extra;
        this.payload = payload;
        this.index = i;
    }
}
