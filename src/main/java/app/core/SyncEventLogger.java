/*
 * Writes one rate-limited Logcat line per sync event, mapping stage and outcome codes to names and
 * clamping every count to a fixed range. At most 60 lines go out in each 60-second window on the
 * elapsed-realtime clock. Events over that limit are only counted, and the count is reported in
 * the next line that gets through and then reset. The method is synchronized, so the window fields
 * change under one lock.
 */
package app.core;

import android.os.SystemClock;
import android.util.Log;

public final class SyncEventLogger {
    /**
     * Falls back to "unknown" if the literal does not match the 1–32 character pattern.
     */
    public final String version = RegexUtils.matchesPattern("[A-Za-z0-9._-]{1,32}", "3.2.6.0") ? "3.2.6.0" : "unknown";
    public long windowStartMs = Long.MIN_VALUE;
    public int windowCount;
    public int droppedCount;

    public final synchronized void logEvent(int stage, int outcome, int httpStatus, ComparisonFilter counts,
                                            int bytes, long revision, boolean dirty, boolean paired) {
        long nowMs = SystemClock.elapsedRealtime();
        // Starts a new window on the first call, when the clock reads earlier than the window
        // start, or once 60 000 ms have passed. For example, with a start of 10 000, an event at
        // 70 000 resets the window but one at 69 999 does not.
        if (windowStartMs == Long.MIN_VALUE || nowMs < windowStartMs ||
                nowMs - windowStartMs >= 60_000L) {
            windowStartMs = nowMs;
            windowCount = 0;
        }
        if (windowCount >= 60) {
            int next = droppedCount + 1;
            // Capped at one million so the counter cannot overflow during a long burst.
            droppedCount = next <= 1_000_000 ? next : 1_000_000;
            return;
        }
        windowCount += 1;
        // A null counts object logs as all zeros.
        ComparisonFilter safeCounts = counts != null
                ? counts
                : new ComparisonFilter(0, 0, 0, 0, 0);
        StringBuilder line = new StringBuilder();
        line.append("v=")
                .append(version)
                .append(" code=")
                .append(494)
                .append(" stage=")
                .append(stageName(stage))
                .append(" outcome=")
                .append(outcomeName(outcome))
                .append(" http=")
                .append(httpStatus(httpStatus))
                .append(" channelCount=")
                .append(IndexMath.coerceInInt(safeCounts.mask, 0, 1_000_000))
                .append(" movieCount=")
                .append(IndexMath.coerceInInt(safeCounts.minValue, 0, 1_000_000))
                .append(" seriesCount=")
                .append(IndexMath.coerceInInt(safeCounts.maxValue, 0, 1_000_000))
                .append(" movieProgressCount=")
                .append(IndexMath.coerceInInt(safeCounts.valueA, 0, 1_000_000))
                .append(" seriesProgressCount=")
                .append(IndexMath.coerceInInt(safeCounts.valueB, 0, 1_000_000))
                .append(" bytes=")
                .append(IndexMath.coerceInInt(bytes, 0, 134_217_728))
                .append(" revision=")
                .append(IndexMath.longAtLeast(revision, 0L))
                .append(" dirty=")
                .append(dirty)
                .append(" paired=")
                .append(paired)
                .append(" dropped=")
                .append(droppedCount);
        Log.i("SyncEventLogger", line.toString());
        // Reset only after a line is actually written: three drops followed by one logged event
        // give dropped=3, and the following line shows dropped=0.
        droppedCount = 0;
    }

    /**
     * Codes outside 1–10 throw NullPointerException, which leaves logEvent after windowCount has
     * already been increased and before anything is logged.
     */
    private static String stageName(int stage) {
        return switch (stage) {
            case 1 -> "LOCAL_MOVIES";
            case 2 -> "LOCAL_SERIES";
            case 3 -> "DIRTY";
            case 4 -> "CONFIGURATION";
            case 5 -> "DEVICE_GET";
            case 6 -> "DEVICE_PUT";
            case 7 -> "DEVICE_APPLY";
            case 8 -> "RETRY";
            case 9 -> "PAIRED";
            case 10 -> "PAIRED_APPLY";
            default -> throw null;
        };
    }

    private static String outcomeName(int outcome) {
        return switch (outcome) {
            case 1 -> "QUEUED";
            case 2 -> "STARTED";
            case 3 -> "HTTP_ACK";
            case 4 -> "MISSING";
            case 5 -> "PROTECTED_MERGE";
            case 6 -> "HTTP_ERROR";
            case 7 -> "FAILED";
            case 8 -> "APPLIED";
            case 9 -> "REVISION_RACE";
            case 10 -> "UNCONFIGURED";
            case 11 -> "UNCHANGED";
            case 12 -> "UNPAIRED";
            case 13 -> "READ";
            default -> throw null;
        };
    }

    /**
     * Keeps only values from 100 to 599; anything else, such as 0 or 700, logs as 0.
     */
    private static int httpStatus(int value) {
        Integer status = value;
        if (status == null || status < 100 || status >= 600) return 0;
        return status;
    }
}
