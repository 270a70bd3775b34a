/*
 * One-argument predicate comparing a timestamp-like long against a fixed threshold, with mode
 * choosing how the value is taken from the argument.
 */
package app.core;

import kotlin.jvm.internal.Lambda;

public final class ThresholdPredicate extends Lambda implements ValueFunction {
    public final int mode;
    /**
     * Inclusive lower bound for modes 0 and 1; exclusive upper bound for any other mode.
     */
    public final long threshold;

    public ThresholdPredicate(long threshold, int mode) {
        super(1);
        this.mode = mode;
        this.threshold = threshold;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            // Mode 0: the film's added timestamp is at or above the threshold, with a missing or
            // unparsable value counting as 0.
            case 0:
                Long addedTimestamp = NumberParser.toLongOrNull(((Film) obj).getAdded());
                return Boolean.valueOf((addedTimestamp == null ? 0L : addedTimestamp.longValue()) >= this.threshold);
            case 1:
                // Mode 1 uses the later of lastModified and added, each null or unparsable
                // counting as 0; lastModified "100", added null and threshold 50 give max(100, 0)
                // = 100 and true.
                Series series = (Series) obj;
                String lastModified = series.getLastModified();
                long max = 0;
                Long parseLong = lastModified != null ? NumberParser.toLongOrNull(lastModified) : null;
                long longValue = parseLong == null ? 0L : parseLong.longValue();
                String added = series.getAdded();
                Long parseLong2 = added != null ? NumberParser.toLongOrNull(added) : null;
                if (parseLong2 != null) {
                    max = parseLong2.longValue();
                }

                return Boolean.valueOf(Math.max(longValue, max) >= this.threshold);
            default:
                // Any other mode expects a Number and is true only when it is strictly below the
                // threshold, e.g. 49 against 50.
                return Boolean.valueOf(((Number) obj).longValue() < this.threshold);
        }
    }
}
