/*
 * Runs a delayed check that acts only if nothing has changed since the task was posted. The
 * constructor sets kind to 0, which hands off channel startup in MainActivity. The other branch
 * scrolls a dashboard fragment to a category row.
 */
package app.core;

import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;

import com.renmerix.mooda.tv.activities.MainActivity;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class MainTask implements Runnable {
    public final int kind;
    public final int channel;
    public final Object target;
    public final int generation;
    public final Object player;
    public final Object item;

    public MainTask(int i, MainActivity mainActivity, int i2, ExoPlayer exoPlayer, Channel2 channel2) {
        this.kind = 0;
        this.channel = i;
        this.target = mainActivity;
        this.generation = i2;
        this.player = exoPlayer;
        this.item = channel2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                int i = mainActivity.activeIndex;
                int i2 = this.channel;
                // A stale task does nothing. The active index, retry generation and player must
                // all match the values captured when it was posted, and playback must be allowed
                // to start.
                if (i2 == i && mainActivity.retryCount2 == this.generation && mainActivity.player == ((ExoPlayer) this.player) && mainActivity.canStartPlayback()) {
                    Channel2 channel2 = mainActivity.currentChannel;
                    // The current channel must also have the captured stream id. Only then is the
                    // pending-change flag cleared, queued retries cancelled and channels reloaded.
                    if (channel2 != null && channel2.getStreamId() == ((Channel2) this.item).getStreamId()) {
                        mainActivity.channelChangedFlag = false;
                        mainActivity.cancelPendingRetries();
                        mainActivity.reloadChannels("channel switch startup handoff");
                        break;
                    }
                }
                break;
            default:
                DashboardFragment dashboardFragment = (DashboardFragment) this.target;
                // The fragment must still be resumed and visible, show the same root view, and
                // have the same column count and retry count as when the task was posted.
                if (dashboardFragment.isResumed() && dashboardFragment.isVisible() && dashboardFragment.getView() == ((View) this.player) && dashboardFragment.columnCount == this.channel && dashboardFragment.retryCount == this.generation) {
                    String str = (String) this.item;
                    // The item key is split at "_category_" into a prefix and a suffix. The scroll
                    // happens only when isCategoryHidden returns true for that pair.
                    if (dashboardFragment.isCategoryHidden(StringUtils2.substringBefore(str, "_category_"), StringUtils2.trailingPart(str, "_category_"))) {
                        Iterator<Shelf> it = dashboardFragment.categoryRows.iterator();
                        int i3 = 0;
                        while (true) {
                            if (it.hasNext()) {
                                if (ObjectUtils.equal(it.next().key, str)) {
                                    break;
                                } else {
                                    i3++;
                                }
                            } else {
                                // No row with that key gives -1, and the task returns without
                                // scrolling.
                                i3 = -1;
                                break;
                            }
                        }
                        if (i3 < 0) {
                            return;
                        }
                        // The row position is the featured item count plus 2, plus the movie rows
                        // other than "weekly_film", plus the category index. Example: 3 featured
                        // items, movie rows [a, weekly_film, b] and category index 1 give 3 + 2 +
                        // 2 + 1 = 8.
                        int size = dashboardFragment.featuredItems.size() + 2;
                        List<Shelf> list = dashboardFragment.movieItems;
                        boolean isCollection = list instanceof Collection;
                        int i4 = 0;
                        if (!isCollection || !list.isEmpty()) {
                            Iterator<Shelf> it2 = list.iterator();
                            int i5 = 0;
                            while (it2.hasNext()) {
                                if (!ObjectUtils.equal(it2.next().key, "weekly_film")) {
                                    i5++;
                                    // The count going negative means it wrapped past
                                    // Integer.MAX_VALUE, which is reported as an overflow.
                                    if (i5 < 0) {
                                        ArrayUtils.throwCountOverflow();
                                        throw null;
                                    }
                                }
                            }
                            i4 = i5;
                        }
                        dashboardFragment.scrollToItem(size + i4 + i3, 0);
                        return;
                    }
                    return;
                }
        }
    }
}
