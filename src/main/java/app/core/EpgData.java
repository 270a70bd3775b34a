/*
 * Holds one channel's programme list and derives views of it. getSortedPrograms hands the stored
 * list to EpgNormalizer, and getCurrentProgram and getProgramAt search that normalised list.
 * getCleanedPrograms builds its own result: it drops entries of zero or negative length, sorts,
 * removes duplicates by a content key, then trims each entry's end so it never runs past the next
 * start. getCurrentProgram passes the time in seconds.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

public final class EpgData {
    private final String channelId;
    private final List<EpgEntry> programs;

    public EpgData(String channelId, List<EpgEntry> programs) {
        this.channelId = channelId;
        this.programs = programs;
    }

    public final String getChannelId() {
        return channelId;
    }

    /**
     * Nothing is cached here; every call runs normalizeEpg on the stored list again.
     */
    public final List<EpgEntry> getSortedPrograms() {
        EpgNormalizer normalizer = EpgNormalizer.INSTANCE;
        List<EpgEntry> programs = this.programs;
        normalizer.getClass();
        return EpgNormalizer.normalizeEpg(programs);
    }

    public final List<EpgEntry> getCleanedPrograms() {
        // An empty list returns early, before the pattern is compiled.
        if (programs.isEmpty()) {
            return kotlin.collections.CollectionsKt.emptyList();
        }

        // Collapses any run of whitespace to one space, so titles that differ only in spacing give
        // the same key.
        Pattern tagRemoval = Pattern.compile("\\s+");
        LinkedHashMap seen = new LinkedHashMap<>();

        ArrayList valid = new ArrayList<>();
        for (EpgEntry item : programs) {
            // Entries whose end is not after their start are dropped, e.g. start 100 and end 100.
            if (item.getEndTime() > item.getStartTime()) {
                valid.add(item);
            }
        }
        Iterable sorted = kotlin.collections.CollectionsKt.sortedWith(valid, new ThenByLongComparator(new SortKeyComparator()));

        ArrayList cleaned = new ArrayList<>();
        Iterator iterator = sorted.iterator();
        while (iterator.hasNext()) {
            EpgEntry item = (EpgEntry) iterator.next();
            String safeTitle = tagRemoval.matcher(StringUtils2.trim(item.getTitle()).toString()).replaceAll(" ");
            String safeDescr = tagRemoval.matcher(StringUtils2.trim(item.getDescription()).toString()).replaceAll(" ");

            // The key leaves out the start time, so one programme listed at two starts maps to one
            // key; the duplicate rule then looks at start and description.
            List key = kotlin.collections.CollectionsKt.listOf(new Object[]{
                    item.getId(),
                    safeTitle,
                    safeDescr,
                    item.getEndTime(),
                    item.getGenre(),
                    item.getImageUrl()
            });

            EpgEntry existing = (EpgEntry) seen.get(key);

            // a titled entry already seen with the same key counts as a duplicate,
            // unless it starts elsewhere and has no description
            boolean isDuplicate = !(kotlin.text.StringsKt.isBlank(safeTitle) || existing == null
                    || existing.getStartTime() != item.getStartTime() && kotlin.text.StringsKt.isBlank(safeDescr));

            // seen.put replaces any earlier value, so a later match is compared with the latest
            // kept entry for that key.
            if (!isDuplicate) {
                seen.put(key, item);
                cleaned.add(item);
            }
        }

        ArrayList result = new ArrayList<>();
        int size = cleaned.size();
        for (int i = 0; i < size; i++) {
            EpgEntry curr = (EpgEntry) cleaned.get(i);
            if (i < cleaned.size() - 1) {
                EpgEntry next = (EpgEntry) cleaned.get(i + 1);
                long clampedEnd;
                // The end is clamped to the next kept entry's start: curr 100–200 with next
                // starting at 150 gives 100–150; if next also starts at 100, the clamped end is
                // not after the start and curr is dropped.
                if (curr.getEndTime() > next.getStartTime()) {
                    clampedEnd = next.getStartTime();
                } else {
                    clampedEnd = curr.getEndTime();
                }
                if (clampedEnd > curr.getStartTime()) {
                    result.add(EpgEntry.copyWithEndTime(curr, clampedEnd));
                }
            } else {
                // The last entry has no successor and is kept with its end unchanged.
                result.add(curr);
            }
        }
        return result;
    }

    // Текущая программа
    public final EpgEntry getCurrentProgram() {
        // Milliseconds are divided by 1000, so programme times are compared as seconds.
        return getProgramAt(System.currentTimeMillis() / 1000);
    }

    // Программа, которая идёт в заданное время
    public final EpgEntry getProgramAt(long time) {
        Iterator iterator = getSortedPrograms().iterator();
        while (iterator.hasNext()) {
            EpgEntry entry = (EpgEntry) iterator.next();
            // Start is inclusive and end exclusive, so at a boundary the following programme
            // matches; the first match in sorted order wins, and null means no programme covers
            // the time.
            if (time >= entry.getStartTime() && time < entry.getEndTime()) {
                return entry;
            }
        }
        return null;
    }

    public final List<EpgEntry> getPrograms() {
        return programs;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EpgData)) {
            return false;
        }
        EpgData other = (EpgData) o;
        if (!ObjectUtils.equal(channelId, other.channelId)) {
            return false;
        }
        if (!ObjectUtils.equal(programs, other.programs)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the same two fields that equals compares, so equal objects hash equally.
        int i = channelId.hashCode() * 31;
        return programs.hashCode() + i;
    }

    @Override
    public final String toString() {
        return "EpgData(channelId=" + channelId + ", programs=" + programs + ")";
    }
}
