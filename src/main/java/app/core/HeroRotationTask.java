package app.core;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;

/**
 * The dashboard hero's rotation, split out of PooledTask (its kind 8): target is the hero holder,
 * payload the dashboard.
 */
public final class HeroRotationTask implements Runnable {
    public final Object target;
    public final Object payload;

    public HeroRotationTask(Object target, Object payload) {
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Rotates the hero item and reposts itself every 8.5 s. It stops when the holder
        // is inactive, or when the policy has no entries and fewer than two recent items
        // exist.
        HeroViewHolder holder = (HeroViewHolder) target;
        if (!holder.isActive()) {
            return;
        }
        DashboardFragment policy = (DashboardFragment) payload;
        ArrayList recent = DashboardFragment.buildRecentList(policy);
        if (!policy.hasEntries() && recent.size() < 2) {
            return;
        }
        ArrayList names = new ArrayList(CollectionsKt.collectionSizeOrDefault(recent, 10));
        Iterator itItem = recent.iterator();
        while (itItem.hasNext()) {
            names.add(Integer.valueOf(((MediaItem2) ((SelectedItem) itItem.next()).first).getId()));
        }
        int watchlistIds = policy.getSectionList().size();
        Closeables state = HeroState.resolve(holder.state, names, watchlistIds);
        if (state instanceof ThemeChoice) {
            holder.loadTheme(((ThemeChoice) state).theme);
        } else if (!(state instanceof ItemChoice)) {
            // A null state ends the cycle without reposting.
            if (state == null) {
                return;
            }
        } else {
            SelectedItem match = null;
            Iterator<SelectedItem> it = recent.iterator();
            while (it.hasNext()) {
                SelectedItem next = it.next();
                if (((MediaItem2) next.first).getId() == ((ItemChoice) state).itemId) {
                    match = next;
                    break;
                }
            }
            // When the chosen id is not among the recent items, nothing is shown but the
            // cycle still continues.
            if (match != null) {
                holder.showItem((MediaItem2) match.first, recent);
            }
        }
        holder.container.postDelayed(this, 8500L);
    }
}
