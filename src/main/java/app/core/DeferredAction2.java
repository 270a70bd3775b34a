/*
 * Holds a fragment, a series, a flag and a label so that a favorite-label update can run later as
 * a Runnable. When it runs, the update is applied only if the fragment is still attached, still
 * has a context, a view and a favorite button, and still shows the same series it was built for.
 */
package app.core;

public final class DeferredAction2 implements Runnable {
    public final int variant;
    public final boolean flag;
    public final Object target;
    public final Object other;
    public final Object payload;

    public DeferredAction2(Object obj, Object obj2, boolean z, Object obj3, int i) {
        this.variant = i;
        this.target = obj;
        this.other = obj2;
        this.flag = z;
        this.payload = obj3;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.variant) {
            // Variant 0, the shared-element end callback of a fragment transition, is
            // SharedElementEndTask.
            default:
                ModernSeriesFragment modernSeriesFragment = (ModernSeriesFragment) this.target;
                // Each of these checks must pass before the fragment is touched, because the
                // fragment may have been detached or its views torn down since this runnable was
                // posted.
                if (modernSeriesFragment.isAdded() && modernSeriesFragment.getContext() != null && modernSeriesFragment.getView() != null && modernSeriesFragment.favoriteButton != null) {
                    Series series = modernSeriesFragment.currentItem2;
                    // Series are compared by id, so a label meant for one series is dropped if the
                    // fragment has moved on to another series in the meantime.
                    if (series != null && series.getSeriesId() == ((Series) this.other).getSeriesId()) {
                        boolean z = this.flag;
                        modernSeriesFragment.setFavoriteLabel((String) this.payload, z);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
