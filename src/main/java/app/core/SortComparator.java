/*
 * Sorts objects in one of several ways, chosen by the kind given at construction. Each compare
 * call casts both arguments to the type its branch expects, so one instance must only see
 * collections of that type. Most branches hand the two derived values to
 * AppUtils2.nullSafeCompare, and branches that pass obj2's value first give a descending,
 * newest-first order.
 */
package app.core;

import android.view.View;

import androidx.constraintlayout.solver.SolverVariable;

import com.renmerix.mooda.tv.utils.WatchedMovie;
import com.renmerix.mooda.tv.utils.WatchedSeries;

import java.io.File;
import java.util.Comparator;
import java.util.Map;

public final class SortComparator implements Comparator {
    /**
     * Selects the branch in compare. Any value outside 0 to 10 falls to the default, which orders
     * WatchedSeries with the most recently watched first.
     */
    public final int kind;

    public SortComparator(int i) {
        this.kind = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // Ascending by id (the constraint solver's variables, as its goal row sorts them).
                return ((SolverVariable) obj).id - ((SolverVariable) obj2).id;
            case 1:
                // Ascending by episode number.
                return AppUtils2.nullSafeCompare(((ApiItem) obj).getEpisodeNum(), ((ApiItem) obj2).getEpisodeNum());
            case 2:
                // Strings that do not parse become Integer.MAX_VALUE, so they sort after every
                // number: "3" against "x" compares 3 with MAX_VALUE and returns a negative result.
                Integer parsed = NumberParser.toIntOrNull((String) obj);
                if (parsed == null) {
                    parsed = Integer.MAX_VALUE;
                }
                Integer parsed2 = NumberParser.toIntOrNull((String) obj2);
                if (parsed2 == null) {
                    parsed2 = Integer.MAX_VALUE;
                }
                return AppUtils2.nullSafeCompare(parsed, parsed2);
            case 3:
                // Episode numbers of zero or less count as MAX_VALUE, so unnumbered items go last:
                // 0 against 5 puts 5 first.
                return AppUtils2.nullSafeCompare(((ApiItem) obj).getEpisodeNum() > 0 ? ((ApiItem) obj).getEpisodeNum() : Integer.MAX_VALUE, ((ApiItem) obj2).getEpisodeNum() > 0 ? ((ApiItem) obj2).getEpisodeNum() : Integer.MAX_VALUE);
            case 4:
                // Newest first: last-modified date, else the added date, else 0
                Series series = (Series) obj2;
                String lastModified = series.getLastModified();
                long longValue = 0;
                Long parsedModified;
                if (lastModified != null && (parsedModified = NumberParser.toLongOrNull(lastModified)) != null) {
                    longValue = parsedModified.longValue();
                } else {
                    String added = series.getAdded();
                    Long parsedAdded = added != null ? NumberParser.toLongOrNull(added) : null;
                    if (parsedAdded != null) {
                        longValue = parsedAdded.longValue();
                    }
                }
                // obj2's timestamp is built first and passed as the left argument, which reverses
                // the order. A series with neither field parseable gets 0 and sorts after any
                // positive timestamp.
                Long valueOf = Long.valueOf(longValue);
                Series series2 = (Series) obj;
                String lastModified2 = series2.getLastModified();
                long longValue2 = 0;
                Long parsedModified2;
                if (lastModified2 != null && (parsedModified2 = NumberParser.toLongOrNull(lastModified2)) != null) {
                    longValue2 = parsedModified2.longValue();
                } else {
                    String added2 = series2.getAdded();
                    Long parsedAdded2 = added2 != null ? NumberParser.toLongOrNull(added2) : null;
                    if (parsedAdded2 != null) {
                        longValue2 = parsedAdded2.longValue();
                    }
                }
                return AppUtils2.nullSafeCompare(valueOf, Long.valueOf(longValue2));
            case 5:
                // Ascending by top edge, so views higher on screen come first.
                return ((View) obj).getTop() - ((View) obj2).getTop();
            case 6:
                // Ascending by the Long value of each map entry.
                return AppUtils2.nullSafeCompare((Long) ((Map.Entry) obj).getValue(), (Long) ((Map.Entry) obj2).getValue());
            case 7:
                // Arguments are swapped, so the most recently modified file comes first.
                return AppUtils2.nullSafeCompare(Long.valueOf(((File) obj2).lastModified()), Long.valueOf(((File) obj).lastModified()));
            case 8:
                // Swapped arguments put the most recently watched item first.
                return AppUtils2.nullSafeCompare(((WatchedMovie) obj2).getLastWatchedAt(), ((WatchedMovie) obj).getLastWatchedAt());
            case 9:
                return AppUtils2.nullSafeCompare(((WatchedMovie) obj2).getLastWatchedAt(), ((WatchedMovie) obj).getLastWatchedAt());
            case 10:
                return AppUtils2.nullSafeCompare(((WatchedSeries) obj2).getLastWatchedAt(), ((WatchedSeries) obj).getLastWatchedAt());
            default:
                return AppUtils2.nullSafeCompare(((WatchedSeries) obj2).getLastWatchedAt(), ((WatchedSeries) obj).getLastWatchedAt());
        }
    }
}
