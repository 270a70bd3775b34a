package app.core;

import android.content.Context;

import java.time.Instant;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.ResultKt;
import kotlin.internal.ProgressionUtilKt;

/**
 * Small shared helpers: result and index checks for the coroutine and list code, the last element
 * of a stepped range, text repair and dp conversion; the sports guide's event end and score rules.
 */
public final class TvHelpers {
    private TvHelpers() {
    }

    // Rethrows the failure a coroutine was resumed with; a plain value passes
    public static void throwUnchecked(Object result) {
        ResultKt.throwOnFailure(result);
    }

    public static void checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
    }

    public static void checkPositionIndexes(int fromIndex, int toIndex, int size) {
        if (fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size);
        }
        if (fromIndex > toIndex) {
            throw new IllegalArgumentException("fromIndex: " + fromIndex + " > toIndex: " + toIndex);
        }
    }

    // Last value reached from start by step without passing end
    public static int progressionLastElement(int start, int end, int step) {
        return ProgressionUtilKt.getProgressionLastElement(start, end, step);
    }

    public static String fixTurkishMojibake(String text) {
        return TextRepairKt.fixTurkishMojibake(text);
    }

    // An episode label such as "S01E02" or "S1 E2"
    private static final Pattern EPISODE_LABEL = Pattern.compile("\\bS(\\d{1,2})\\s*E(\\d{1,4})\\b", Pattern.CASE_INSENSITIVE);

    // A title that names the same episode twice keeps the first label; the repeats and the spaces
    // they leave go ("Show S01E02 S01E02" gives "Show S01E02")
    public static String removeDuplicateEpisodeLabel(String title) {
        Matcher matcher = EPISODE_LABEL.matcher(title);
        Set<String> seen = new HashSet<>();
        StringBuilder out = new StringBuilder();
        int kept = 0;
        while (matcher.find()) {
            String key = Integer.parseInt(matcher.group(1)) + "x" + Integer.parseInt(matcher.group(2));
            if (!seen.add(key)) {
                out.append(title, kept, matcher.start());
                kept = matcher.end();
            }
        }
        if (kept == 0) return title;
        out.append(title, kept, title.length());
        return out.toString().replaceAll("\\s+", " ").trim();
    }

    public static float dpToPxSmall(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    // A sports event's end: its finish time, else three hours after the start (a live score keeps it
    // running until fifteen minutes past its last update)
    public static long endSecond(SportsEvent event) {
        EpisodeDetails score = event.score;
        if (score != null && "finished".equals(score.getState()) && score.getEndedAt() != null) {
            return score.getEndedAt();
        }
        long end = event.start + 10_800L;
        if (score != null && "live".equals(score.getState()) && score.getUpdatedAt() + 900L > end) {
            end = score.getUpdatedAt() + 900L;
        }
        return end;
    }

    // The score a guide row shows: a live one updated within four hours, a final one for twelve
    // hours after the match ended; null shows the start time instead
    public static EpisodeDetails visibleStatus(SportsEvent event, Instant now) {
        EpisodeDetails score = event.score;
        if (score == null) {
            return null;
        }
        long seconds = now.getEpochSecond();
        if ("live".equals(score.getState())) {
            return seconds - score.getUpdatedAt() <= 14_400L ? score : null;
        }
        if ("finished".equals(score.getState())) {
            long ended = score.getEndedAt() != null ? score.getEndedAt() : score.getUpdatedAt();
            return seconds - ended <= 43_200L ? score : null;
        }
        return null;
    }
}
