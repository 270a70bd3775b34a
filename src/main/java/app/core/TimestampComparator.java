/*
 * Comparator that orders series by the later of each series' last-modified and added times, as
 * parsed by the owning ModernSeriesFragment. The right item's time is passed to
 * AppUtils2.nullSafeCompare first, which reverses the natural ascending order. Both kinds compute
 * the same ordering.
 */
package app.core;

import java.util.Comparator;

/**
 * As a raw Comparator it accepts any Objects, but compare casts both to Series, so the list it
 * sorts must contain only series.
 */
public final class TimestampComparator implements Comparator {

    public final int kind;

    public final ModernSeriesFragment owner;

    public TimestampComparator(ModernSeriesFragment modernSeriesFragment, int i) {
        this.kind = i;
        this.owner = modernSeriesFragment;
    }

    // Newest first: compares the second item's latest timestamp against the first's.
    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Series left = (Series) obj;
                Series right = (Series) obj2;
                // Math.max keeps whichever parsed time is later; for example, a modified time of
                // 500 and an added time of 300 give 500.
                long rightTimestamp = Math.max(this.owner.parseTimestamp(right.getLastModified()), this.owner.parseTimestamp(right.getAdded()));
                long leftTimestamp = Math.max(this.owner.parseTimestamp(left.getLastModified()), this.owner.parseTimestamp(left.getAdded()));
                // The timestamps are boxed as Long for the call, with the right item's value
                // first, so a right item at 500 and a left item at 300 compare the same way as 500
                // against 300.
                return AppUtils2.nullSafeCompare(Long.valueOf(rightTimestamp), Long.valueOf(leftTimestamp));
            default:
                Series leftSeries = (Series) obj;
                Series rightSeries = (Series) obj2;
                long rightTime = Math.max(this.owner.parseTimestamp(rightSeries.getLastModified()), this.owner.parseTimestamp(rightSeries.getAdded()));
                long leftTime = Math.max(this.owner.parseTimestamp(leftSeries.getLastModified()), this.owner.parseTimestamp(leftSeries.getAdded()));
                return AppUtils2.nullSafeCompare(Long.valueOf(rightTime), Long.valueOf(leftTime));
        }
    }
}
