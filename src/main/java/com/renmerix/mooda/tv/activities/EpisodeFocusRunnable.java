package com.renmerix.mooda.tv.activities;

import app.core.SeasonPagerAdapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Episode focus requester.
 *
 * When mode = 0:
 *   Scrolls the RecyclerView to the target position, then posts a mode 1 request.
 *
 * When mode = 1:
 *   Asks the adapter to focus the target position.
 */
public final class EpisodeFocusRunnable implements Runnable {

    // 0 = scroll to target
    // 1 = focus target
    public final int mode;

    // Activity owns the RecyclerView and adapter.
    public final SeriesDetailActivity activity;

    // Adapter instance bound to this specific focus request.
    public final SeasonPagerAdapter episodeAdapter;

    public final SeriesDetailActivity.EpisodeFocusTarget target;

    // Used to drop stale focus requests.
    public final long token;

    // Constructor used for the scroll request.
    public EpisodeFocusRunnable(
            SeriesDetailActivity activity,
            SeasonPagerAdapter episodeAdapter,
            long token,
            SeriesDetailActivity.EpisodeFocusTarget target
    ) {
        this.mode = 0;
        this.activity = activity;
        this.episodeAdapter = episodeAdapter;
        this.token = token;
        this.target = target;
    }

    // Constructor used for the focus request.
    public EpisodeFocusRunnable(
            SeriesDetailActivity activity,
            SeasonPagerAdapter episodeAdapter,
            SeriesDetailActivity.EpisodeFocusTarget target,
            long token
    ) {
        this.mode = 1;
        this.activity = activity;
        this.episodeAdapter = episodeAdapter;
        this.target = target;
        this.token = token;
    }

    @Override
    public void run() {

        // If mode is 0, scroll to the target.
        if (mode == 0) {

            SeriesDetailActivity activity = this.activity;

            // Ignore stale request if a newer adapter/token exists.
            if (activity.getCurrentPagerAdapter() != episodeAdapter
                    || episodeAdapter.requestToken != token
                    || activity.isFinishing()
                    || activity.isDestroyed()) {
                return;
            }

            RecyclerView seasonPager = activity.seasonPager;
            (seasonPager != null ? seasonPager : null)
                    .scrollToPosition(target.getSeasonIndex());

            // Focus the target in a later pass.
            RecyclerView seasonPager2 = activity.seasonPager;
            (seasonPager2 != null ? seasonPager2 : null)
                    .post(new EpisodeFocusRunnable(
                            activity,
                            episodeAdapter,
                            target,
                            token
                    ));

            return;
        }

        // Mode 1: Focus the target.
        SeriesDetailActivity activity = this.activity;

        // Ignore stale request.
        if (activity.getCurrentPagerAdapter() == episodeAdapter
                && !activity.isFinishing()
                && !activity.isDestroyed()) {

            episodeAdapter.scrollWhenReady(
                    target.getSeasonIndex(),
                    true,
                    token
            );
        }
    }
}
