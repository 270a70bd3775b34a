/*
 * Orders objects of many unrelated types through one Comparator whose mode, fixed at construction,
 * picks the element type and the sort key. Each mode casts both arguments to its type, so a
 * comparator must only sort elements of the type its mode expects, or compare throws
 * ClassCastException. Most keys go to AppUtils2.nullSafeCompare, and many modes pass obj2 before
 * obj, which reverses the order it gives for (obj, obj2). Time fields stored as strings are parsed
 * to long first, and missing or rejected text counts as 0. Any mode without a case of its own,
 * such as 29 or -1, falls to the Film branch at the end.
 */
package app.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.Comparator;
import java.util.WeakHashMap;

public final class SortComparator2 implements Comparator {
    /**
     * Chooses the branch in compare and stays the same for the comparator's whole life.
     */
    public final int mode;

    public SortComparator2(int i) {
        this.mode = i;
    }

    /**
     * Returns a negative, zero or positive int in the Comparator sense for the chosen mode.
     * Nothing is cached between calls, so string fields are re-parsed on every comparison.
     */
    @Override
    public final int compare(Object obj, Object obj2) {
        boolean lower = false;
        // i starts at 1 and becomes the result in modes 2 and 5 unless a branch sets it to -1 or
        // 0.
        int i = 1;
        switch (this.mode) {
            case 0: {
                // The arguments are swapped, so obj2's File.lastModified value is passed first. A
                // file that does not exist reports 0 from lastModified.
                int c = AppUtils2.nullSafeCompare(Long.valueOf(((File) obj2).lastModified()), Long.valueOf(((File) obj).lastModified()));
                return c;
            }
            case 1: {
                ColorBox colorBox = (ColorBox) obj;
                // Larger volume sorts first: volumes 10 for obj and 4 for obj2 give 4 - 10 = -6,
                // which puts obj ahead.
                return ((ColorBox) obj2).volume() - colorBox.volume();
            }
            case 2: {
                View view = (View) obj;
                View otherView = (View) obj2;
                WeakHashMap weakHashMap = ViewCompatCache.cache;
                float elevation = androidx.core.view.ViewCompat.getElevation(view);
                float otherElevation = androidx.core.view.ViewCompat.getElevation(otherView);
                // Higher elevation sorts first: elevations 8 and 2 give -1, 2 and 8 give 1, and
                // equal values give 0.
                if (elevation > otherElevation) {
                    return -1;
                }
                if (elevation < otherElevation) {
                    lower = true;
                }
                if (!lower) {
                    i = 0;
                }
                return i;
            }
            case 3: {
                KyberVariant rankEntry = (KyberVariant) obj;
                KyberVariant rankEntry2 = (KyberVariant) obj2;
                // Sorts by ascending rank: ranks 2 and 5 give -3, so rank 2 comes first.
                return rankEntry.rank - rankEntry2.rank;
            }
            case 4:
                // Unlike most modes here, the arguments keep their order, so start times are
                // compared as (obj, obj2).
                return AppUtils2.nullSafeCompare(((EpgEntry) obj).getStartTime(), ((EpgEntry) obj2).getStartTime());
            case 5: {
                RecyclerViewState state = (RecyclerViewState) obj;
                RecyclerViewState otherState = (RecyclerViewState) obj2;
                RecyclerView recyclerView = state.recyclerView;
                if ((recyclerView == null) != (otherState.recyclerView == null)) {
                    // Entries without a RecyclerView sort after those that have one
                    if (recyclerView != null) {
                        i = -1;
                    }
                    return i;
                } else if (state.loading != otherState.loading) {
                    if (state.loading) {
                        i = -1;
                    }
                    return i;
                } else {
                    // The operands are reversed here but not for the second key. So 3 sorts before 1
                    // in the first key, while 2 sorts before 4 in the second.
                    int m = otherState.pauseDeviceState - state.pauseDeviceState;
                    // Example: device states 3 and 1 give 1 - 3 = -2, so the first entry comes
                    // first. With equal device states, media states 2 and 4 also give -2.
                    if (m == 0) {
                        return state.pauseMediaState - otherState.pauseMediaState;
                    }
                    return m;
                }
            }
            case 6:
                // Both strings pass through GenreNormalizer.normalize first, so genres that
                // normalize to the same text compare as equal.
                return AppUtils2.nullSafeCompare(GenreNormalizer.normalize((String) obj), GenreNormalizer.normalize((String) obj2));
            case 7:
                // sortOrder is compared in argument order, not reversed.
                return AppUtils2.nullSafeCompare(Integer.valueOf(((DashboardModule) obj).sortOrder), Integer.valueOf(((DashboardModule) obj2).sortOrder));
            case 8:
                // As in mode 0, obj2's timestamp is passed first. Mode 9 does the same with
                // latestTimestampMillis.
                return AppUtils2.nullSafeCompare(DashboardFragment.addedTimestamp((MediaItem2) obj2), DashboardFragment.addedTimestamp((MediaItem2) obj));
            case 9:
                return AppUtils2.nullSafeCompare(DashboardFragment.latestTimestampMillis((MediaItem2) obj2), DashboardFragment.latestTimestampMillis((MediaItem2) obj));
            case 10: {
                // Film added text is parsed with toLongOrNull, and a null result counts as 0.
                // Modes 12, 15 to 18, 26 and the default branch repeat this exactly, each with
                // obj2's value passed first.
                Long otherValue = NumberParser.toLongOrNull(((Film) obj2).getAdded());
                long otherAdded = otherValue != null ? otherValue.longValue() : 0;
                Long value = NumberParser.toLongOrNull(((Film) obj).getAdded());
                return AppUtils2.nullSafeCompare(Long.valueOf(otherAdded), Long.valueOf(value != null ? value.longValue() : 0));
            }
            case 11: {
                Series otherSeries = (Series) obj2;
                String otherModified = otherSeries.getLastModified();
                Long otherModifiedValue = otherModified != null ? NumberParser.toLongOrNull(otherModified) : null;
                long otherModifiedTime = otherModifiedValue != null ? otherModifiedValue.longValue() : 0;
                String otherAdded = otherSeries.getAdded();
                Long otherAddedValue = otherAdded != null ? NumberParser.toLongOrNull(otherAdded) : null;
                // The Series key is the larger of lastModified and added, and text for which
                // toLongOrNull returns null counts as 0. Example: modified "50" and added "80"
                // give 80; modified null and added "30" give 30. Modes 13 and 19 to 22 use the
                // same key.
                long otherLatest = Math.max(otherModifiedTime, otherAddedValue != null ? otherAddedValue.longValue() : 0);
                Series series = (Series) obj;
                String modified = series.getLastModified();
                Long modifiedValue = modified != null ? NumberParser.toLongOrNull(modified) : null;
                long modifiedTime = modifiedValue != null ? modifiedValue.longValue() : 0;
                String added = series.getAdded();
                Long addedValue = added != null ? NumberParser.toLongOrNull(added) : null;
                // obj2's key is passed first, so the order is reversed as in mode 10.
                return AppUtils2.nullSafeCompare(Long.valueOf(otherLatest), Long.valueOf(Math.max(modifiedTime, addedValue != null ? addedValue.longValue() : 0)));
            }
            case 12: {
                Long otherValue = NumberParser.toLongOrNull(((Film) obj2).getAdded());
                long otherAdded = otherValue != null ? otherValue.longValue() : 0;
                Long value = NumberParser.toLongOrNull(((Film) obj).getAdded());
                return AppUtils2.nullSafeCompare(Long.valueOf(otherAdded), Long.valueOf(value != null ? value.longValue() : 0));
            }
            case 13: {
                Series otherSeries = (Series) obj2;
                String otherModified = otherSeries.getLastModified();
                Long otherModifiedValue = otherModified != null ? NumberParser.toLongOrNull(otherModified) : null;
                long otherModifiedTime = otherModifiedValue != null ? otherModifiedValue.longValue() : 0;
                String otherAdded = otherSeries.getAdded();
                Long otherAddedValue = otherAdded != null ? NumberParser.toLongOrNull(otherAdded) : null;
                long otherLatest = Math.max(otherModifiedTime, otherAddedValue != null ? otherAddedValue.longValue() : 0);
                Series series = (Series) obj;
                String modified = series.getLastModified();
                Long modifiedValue = modified != null ? NumberParser.toLongOrNull(modified) : null;
                long modifiedTime = modifiedValue != null ? modifiedValue.longValue() : 0;
                String added = series.getAdded();
                Long addedValue = added != null ? NumberParser.toLongOrNull(added) : null;
                return AppUtils2.nullSafeCompare(Long.valueOf(otherLatest), Long.valueOf(Math.max(modifiedTime, addedValue != null ? addedValue.longValue() : 0)));
            }
            case 14: {
                Shelf shelf = (Shelf) obj;
                Shelf shelf2 = (Shelf) obj2;
                // Shelves whose key ObjectUtils.equal matches to "weekly_film" map to 0 and every
                // other shelf maps to 1. All other shelves therefore compare equal to one another,
                // and only the weekly_film shelf is ranked apart.
                return AppUtils2.nullSafeCompare(Integer.valueOf(ObjectUtils.equal(shelf.key, "weekly_film") ? 0 : 1), Integer.valueOf(ObjectUtils.equal(shelf2.key, "weekly_film") ? 0 : 1));
            }
            case 15: {
                Long otherValue = NumberParser.toLongOrNull(((Film) obj2).getAdded());
                long otherAdded = otherValue != null ? otherValue.longValue() : 0;
                Long value = NumberParser.toLongOrNull(((Film) obj).getAdded());
                return AppUtils2.nullSafeCompare(Long.valueOf(otherAdded), Long.valueOf(value != null ? value.longValue() : 0));
            }
            case 16: {
                Long otherValue = NumberParser.toLongOrNull(((Film) obj2).getAdded());
                long otherAdded = otherValue != null ? otherValue.longValue() : 0;
                Long value = NumberParser.toLongOrNull(((Film) obj).getAdded());
                return AppUtils2.nullSafeCompare(Long.valueOf(otherAdded), Long.valueOf(value != null ? value.longValue() : 0));
            }
            case 17: {
                Long otherValue = NumberParser.toLongOrNull(((Film) obj2).getAdded());
                long otherAdded = otherValue != null ? otherValue.longValue() : 0;
                Long value = NumberParser.toLongOrNull(((Film) obj).getAdded());
                return AppUtils2.nullSafeCompare(Long.valueOf(otherAdded), Long.valueOf(value != null ? value.longValue() : 0));
            }
            case 18: {
                Long otherValue = NumberParser.toLongOrNull(((Film) obj2).getAdded());
                long otherAdded = otherValue != null ? otherValue.longValue() : 0;
                Long value = NumberParser.toLongOrNull(((Film) obj).getAdded());
                return AppUtils2.nullSafeCompare(Long.valueOf(otherAdded), Long.valueOf(value != null ? value.longValue() : 0));
            }
            case 19: {
                Series otherSeries = (Series) obj2;
                String otherModified = otherSeries.getLastModified();
                Long otherModifiedValue = otherModified != null ? NumberParser.toLongOrNull(otherModified) : null;
                long otherModifiedTime = otherModifiedValue != null ? otherModifiedValue.longValue() : 0;
                String otherAdded = otherSeries.getAdded();
                Long otherAddedValue = otherAdded != null ? NumberParser.toLongOrNull(otherAdded) : null;
                long otherLatest = Math.max(otherModifiedTime, otherAddedValue != null ? otherAddedValue.longValue() : 0);
                Series series = (Series) obj;
                String modified = series.getLastModified();
                Long modifiedValue = modified != null ? NumberParser.toLongOrNull(modified) : null;
                long modifiedTime = modifiedValue != null ? modifiedValue.longValue() : 0;
                String added = series.getAdded();
                Long addedValue = added != null ? NumberParser.toLongOrNull(added) : null;
                return AppUtils2.nullSafeCompare(Long.valueOf(otherLatest), Long.valueOf(Math.max(modifiedTime, addedValue != null ? addedValue.longValue() : 0)));
            }
            case 20: {
                Series otherSeries = (Series) obj2;
                String otherModified = otherSeries.getLastModified();
                Long otherModifiedValue = otherModified != null ? NumberParser.toLongOrNull(otherModified) : null;
                long otherModifiedTime = otherModifiedValue != null ? otherModifiedValue.longValue() : 0;
                String otherAdded = otherSeries.getAdded();
                Long otherAddedValue = otherAdded != null ? NumberParser.toLongOrNull(otherAdded) : null;
                long otherLatest = Math.max(otherModifiedTime, otherAddedValue != null ? otherAddedValue.longValue() : 0);
                Series series = (Series) obj;
                String modified = series.getLastModified();
                Long modifiedValue = modified != null ? NumberParser.toLongOrNull(modified) : null;
                long modifiedTime = modifiedValue != null ? modifiedValue.longValue() : 0;
                String added = series.getAdded();
                Long addedValue = added != null ? NumberParser.toLongOrNull(added) : null;
                return AppUtils2.nullSafeCompare(Long.valueOf(otherLatest), Long.valueOf(Math.max(modifiedTime, addedValue != null ? addedValue.longValue() : 0)));
            }
            case 21: {
                Series otherSeries = (Series) obj2;
                String otherModified = otherSeries.getLastModified();
                Long otherModifiedValue = otherModified != null ? NumberParser.toLongOrNull(otherModified) : null;
                long otherModifiedTime = otherModifiedValue != null ? otherModifiedValue.longValue() : 0;
                String otherAdded = otherSeries.getAdded();
                Long otherAddedValue = otherAdded != null ? NumberParser.toLongOrNull(otherAdded) : null;
                long otherLatest = Math.max(otherModifiedTime, otherAddedValue != null ? otherAddedValue.longValue() : 0);
                Series series = (Series) obj;
                String modified = series.getLastModified();
                Long modifiedValue = modified != null ? NumberParser.toLongOrNull(modified) : null;
                long modifiedTime = modifiedValue != null ? modifiedValue.longValue() : 0;
                String added = series.getAdded();
                Long addedValue = added != null ? NumberParser.toLongOrNull(added) : null;
                return AppUtils2.nullSafeCompare(Long.valueOf(otherLatest), Long.valueOf(Math.max(modifiedTime, addedValue != null ? addedValue.longValue() : 0)));
            }
            case 22: {
                Series otherSeries = (Series) obj2;
                String otherModified = otherSeries.getLastModified();
                Long otherModifiedValue = otherModified != null ? NumberParser.toLongOrNull(otherModified) : null;
                long otherModifiedTime = otherModifiedValue != null ? otherModifiedValue.longValue() : 0;
                String otherAdded = otherSeries.getAdded();
                Long otherAddedValue = otherAdded != null ? NumberParser.toLongOrNull(otherAdded) : null;
                long otherLatest = Math.max(otherModifiedTime, otherAddedValue != null ? otherAddedValue.longValue() : 0);
                Series series = (Series) obj;
                String modified = series.getLastModified();
                Long modifiedValue = modified != null ? NumberParser.toLongOrNull(modified) : null;
                long modifiedTime = modifiedValue != null ? modifiedValue.longValue() : 0;
                String added = series.getAdded();
                Long addedValue = added != null ? NumberParser.toLongOrNull(added) : null;
                return AppUtils2.nullSafeCompare(Long.valueOf(otherLatest), Long.valueOf(Math.max(modifiedTime, addedValue != null ? addedValue.longValue() : 0)));
            }
            case 23: {
                Film otherFilm = (Film) obj2;
                long otherAdded = 0;
                try {
                    // Long.parseLong throws NumberFormatException for null or non-numeric text.
                    // The catch takes any Exception and leaves the value at 0.
                    otherAdded = Long.parseLong(otherFilm.getAdded());
                } catch (Exception ignored) {
                }
                Long otherAddedValue = Long.valueOf(otherAdded);
                Film film = (Film) obj;
                long added = 0;
                try {
                    added = Long.parseLong(film.getAdded());
                } catch (Exception ignored) {
                }
                return AppUtils2.nullSafeCompare(otherAddedValue, Long.valueOf(added));
            }
            case 24: {
                String otherAdded = ((Series) obj2).getAdded();
                Long otherValue = otherAdded != null ? NumberParser.toLongOrNull(otherAdded) : null;
                // Only added is used here; lastModified plays no part in mode 24.
                long otherTime = otherValue != null ? otherValue.longValue() : 0;
                String added = ((Series) obj).getAdded();
                Long value = added != null ? NumberParser.toLongOrNull(added) : null;
                return AppUtils2.nullSafeCompare(Long.valueOf(otherTime), Long.valueOf(value != null ? value.longValue() : 0));
            }
            case 25: {
                // Prefers the last-modified time, falling back to the added time
                long otherTime;
                long time;
                Series otherSeries = (Series) obj2;
                String otherModified = otherSeries.getLastModified();
                Long otherValue = otherModified != null ? NumberParser.toLongOrNull(otherModified) : null;
                // added is parsed only when lastModified is missing or toLongOrNull rejects it.
                // Example: modified "50" with added "80" gives 50 here but 80 in mode 11, and
                // modified "x" with added "80" gives 80.
                if (otherValue == null) {
                    String otherAdded = otherSeries.getAdded();
                    if (otherAdded != null) {
                        otherValue = NumberParser.toLongOrNull(otherAdded);
                    } else {
                        otherValue = null;
                    }
                    if (otherValue != null) {
                        otherTime = otherValue.longValue();
                    } else {
                        otherTime = 0;
                    }
                } else {
                    otherTime = otherValue.longValue();
                }
                Series series = (Series) obj;
                String modified = series.getLastModified();
                Long value = modified != null ? NumberParser.toLongOrNull(modified) : null;
                if (value == null) {
                    String added = series.getAdded();
                    if (added != null) {
                        value = NumberParser.toLongOrNull(added);
                    } else {
                        value = null;
                    }
                    if (value != null) {
                        time = value.longValue();
                    } else {
                        time = 0;
                    }
                } else {
                    time = value.longValue();
                }
                // As in mode 11, obj2's time is passed first.
                return AppUtils2.nullSafeCompare(Long.valueOf(otherTime), Long.valueOf(time));
            }
            case 26: {
                Long otherValue = NumberParser.toLongOrNull(((Film) obj2).getAdded());
                long otherAdded = otherValue != null ? otherValue.longValue() : 0;
                Long value = NumberParser.toLongOrNull(((Film) obj).getAdded());
                return AppUtils2.nullSafeCompare(Long.valueOf(otherAdded), Long.valueOf(value != null ? value.longValue() : 0));
            }
            case 27: {
                MtrHop mtrHop = (MtrHop) obj;
                MtrHop mtrHop2 = (MtrHop) obj2;
                // ttl is compared in argument order, so hops are ranked by ttl as nullSafeCompare
                // orders it.
                return AppUtils2.nullSafeCompare(mtrHop.ttl, mtrHop2.ttl);
            }
            case 28:
                // obj2's id is passed first, so the id order is the reverse of what
                // nullSafeCompare gives for (obj, obj2).
                return AppUtils2.nullSafeCompare(((MessageRequest) obj2).id, ((MessageRequest) obj).id);
            default: {
                // Any mode without its own case lands here and sorts Film objects by added time
                // exactly as mode 10 does.
                Long otherValue = NumberParser.toLongOrNull(((Film) obj2).getAdded());
                long otherAdded = otherValue != null ? otherValue.longValue() : 0;
                Long value = NumberParser.toLongOrNull(((Film) obj).getAdded());
                return AppUtils2.nullSafeCompare(Long.valueOf(otherAdded), Long.valueOf(value != null ? value.longValue() : 0));
            }
        }
    }
}
