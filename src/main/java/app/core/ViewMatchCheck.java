package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * True only while the fragment has a view, posterLoadSeq equals expectedState, and currentItem2
 * is non-null with series id expectedId. Otherwise it returns false.
 */
public final class ViewMatchCheck extends Lambda implements Function0 {
    public final int expectedId;
    public final int expectedState;
    public final ModernSeriesFragment fragment;

    public ViewMatchCheck(ModernSeriesFragment modernSeriesFragment, int i, int i2) {
        super(0);
        this.fragment = modernSeriesFragment;
        this.expectedState = i;
        this.expectedId = i2;
    }

    @Override
    public final Object invoke() {
        ModernSeriesFragment modernSeriesFragment = this.fragment;
        Series seriesItem;
        boolean z = true;
        if (modernSeriesFragment.getView() == null || modernSeriesFragment.posterLoadSeq != this.expectedState || (seriesItem = modernSeriesFragment.currentItem2) == null || seriesItem.getSeriesId() != this.expectedId) {
            z = false;
        }
        return Boolean.valueOf(z);
    }
}
