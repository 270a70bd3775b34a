package app.core;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One season page of the series pager: its title and counter, the episode count, the text of the
 * selected episode and the horizontal episode row with its snap listener.
 */
public final class ItemHolder2 extends RecyclerView.ViewHolder {
    public final SeasonPagerAdapter adapter;
    public final TextView seasonTitle;
    public final TextView seasonCounter;
    public final TextView episodeCountBadge;
    public final TextView selectedEpisodeTitle;
    public final TextView selectedEpisodeDesc;
    public final RecyclerView recyclerView;
    // The season this page shows, set on bind.
    public int seasonNumber;
    // The row's snap listener, kept so a rebind can remove it before adding the new one.
    public ScrollListener scrollListener;

    public ItemHolder2(SeasonPagerAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.seasonTitle = (TextView) view.findViewById(ViewIds.seasonTitle);
        this.seasonCounter = (TextView) view.findViewById(ViewIds.seasonCounter);
        this.episodeCountBadge = (TextView) view.findViewById(ViewIds.episodeCountBadge);
        this.selectedEpisodeTitle = (TextView) view.findViewById(ViewIds.selectedEpisodeTitle);
        this.selectedEpisodeDesc = (TextView) view.findViewById(ViewIds.selectedEpisodeDesc);
        this.recyclerView = (RecyclerView) view.findViewById(ViewIds.episodesRecyclerView);
    }
}
