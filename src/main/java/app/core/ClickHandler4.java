package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * The episode row's callbacks into the season pager. Kind 0 takes an index into the flat episode
 * list and hands that episode to the pager's play callback; kind 1 takes a season step (-1 or +1
 * from the up and down keys) and hands it to the page callback.
 */
public final class ClickHandler4 extends Lambda implements Function1 {
    public final SeasonPagerAdapter adapter;
    public final int kind;

    public ClickHandler4(SeasonPagerAdapter adapter, int kind) {
        super(1);
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        if (this.kind == 0) {
            // An index outside the list plays nothing.
            EpisodeItem item = (EpisodeItem) ListUtils.getOrNull(((Number) value).intValue(), this.adapter.flatEpisodes);
            if (item != null) {
                this.adapter.onSeasonSelected.invoke(item.episode);
            }
        } else {
            this.adapter.onPageChanged.invoke(value);
        }
        return Unit.INSTANCE;
    }
}
