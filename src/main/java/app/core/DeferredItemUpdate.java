package app.core;

import java.util.List;

/**
 * Tells a poster row which poster holds focus once focus has stayed there (posted 90 ms after the
 * focus moved). Kind 1, a series row (ModernSeriesPosterAdapter): the row's counter shows its
 * position and the row's focus callback gets the series. A newer scroll (another scrollGeneration)
 * or a series no longer listed drops it.
 */
public final class DeferredItemUpdate implements Runnable {
    public final int generation;
    public final Object adapter;
    public final int seriesId;
    public final int kind;

    public DeferredItemUpdate(int generation, Object adapter, int seriesId, int kind) {
        this.generation = generation;
        this.adapter = adapter;
        this.seriesId = seriesId;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind != 1) {
            return;
        }
        ModernSeriesPosterAdapter adapter = (ModernSeriesPosterAdapter) this.adapter;
        if (adapter.scrollGeneration != generation) {
            return;
        }
        List<Series> items = adapter.items;
        for (int position = 0; position < items.size(); position++) {
            Series series = items.get(position);
            if (series.getSeriesId() == seriesId) {
                if (adapter.header != null) {
                    adapter.header.invoke(position);
                }
                if (adapter.focusListener != null) {
                    adapter.focusListener.invoke(series);
                }
                return;
            }
        }
    }
}
