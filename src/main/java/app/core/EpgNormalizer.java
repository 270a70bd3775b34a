package app.core;

import com.renmerix.mooda.tv.utils.NativeUtils;

import java.util.ArrayList;
import java.util.List;

public final class EpgNormalizer {

    public static final EpgNormalizer INSTANCE = new EpgNormalizer();

    private static final Object overrideLock = new Object();
    private static volatile boolean referenceForTests = false;
    private static final Pattern2 normalizationWhitespace = new Pattern2("\\s+");
    private static final Pattern2 replacementRequired = new Pattern2("(?! )\\s| {2,}");

    public static List normalizeEpg(List<EpgEntry> entries) {
        if (entries.isEmpty()) return kotlin.collections.CollectionsKt.emptyList();
        if (!referenceForTests && NativeUtils.INSTANCE.isNativeLoaded()) {
            return normalizeEpgNative(entries);
        }

        return new EpgData("", entries).getCleanedPrograms();
    }

    private static List normalizeEpgNative(List<EpgEntry> entries) {
        int size = entries.size();
        long[] starts = new long[size];
        long[] ends = new long[size];
        String[] channels = new String[size];

        // Category
        String[] categories = new String[entries.size()];
        for (int i = 0; i < categories.length; i++) categories[i] = "";

        // Titles
        String[] titles = new String[entries.size()];
        for (int i = 0; i < titles.length; i++) titles[i] = "";

        // Descriptions
        String[] descriptions = new String[entries.size()];
        for (int i = 0; i < descriptions.length; i++) descriptions[i] = "";

        String[] ratings = new String[size];
        boolean[] titleNonBlankFlags = new boolean[size];
        boolean[] descriptionNonBlankFlags = new boolean[size];

        // Native'e gönderim
        Pattern2 normalizationWhitespace = EpgNormalizer.normalizationWhitespace;
        int bytePos = 0;
        for (EpgEntry entry : entries) {
            if (bytePos < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
                throw null;
            }
            starts[bytePos] = entry.getStartTime();
            ends[bytePos] = entry.getEndTime();

            if (entry.getEndTime() > entry.getStartTime()) {
                categories[bytePos] = entry.getGenre();
                titles[bytePos] = normalizeWhitespace(normalizationWhitespace, entry.getTitle());
                descriptions[bytePos] = normalizeWhitespace(normalizationWhitespace, entry.getDescription());
                channels[bytePos] = entry.getChannelId();
                ratings[bytePos] = entry.getRating();

                titleNonBlankFlags[bytePos] = !StringUtils3.isBlank(titles[bytePos]);
                descriptionNonBlankFlags[bytePos] = !StringUtils3.isBlank(descriptions[bytePos]);
            }

            bytePos++;
        }

        ProgramData programData = new ProgramData(starts, ends, categories, titles, descriptions, channels, ratings, titleNonBlankFlags, descriptionNonBlankFlags);
        long[] segments = NativeUtils.INSTANCE.normalizeEpgNative(programData.getStarts(), programData.getEnds(), programData.getChannels(),
        programData.getTitles(), programData.getDescriptions(), programData.getCategories(), programData.getRatings(),
        programData.getTitleNonBlank(), programData.getDescriptionNonBlank());

        if (segments.length % 2 != 0 || segments.length > entries.size() * 2L) {
            throw new IllegalStateException("Invalid native EPG mapping shape".toString());
        }

        ArrayList arrayList = new ArrayList(segments.length / 2);

        Long j = null;
        int i = 0;
        while (i < segments.length) {
            long sourceIndex = segments[i];
            if (sourceIndex < 0L || sourceIndex >= entries.size()) {
                throw new IllegalStateException("Invalid native EPG source index".toString());
            }
            EpgEntry entry = entries.get((int) sourceIndex);
            long endMillis = segments[i + 1];
            if (endMillis <= entry.getStartTime() || endMillis > entry.getEndTime() || (j != null && j > entry.getStartTime())) {
                throw new IllegalStateException("Invalid native EPG interval".toString());
            }
            i += 2;
            if (i == segments.length) {
                if (endMillis != entry.getEndTime()) {
                    throw new IllegalStateException("Invalid native final EPG interval".toString());

                }
                arrayList.add(entry);
            } else {
                arrayList.add(EpgEntry.copyWithEndTime(entry, endMillis));
            }
            j = endMillis;
        }
        return arrayList;
    }

    public static final String normalizeWhitespace(Pattern2 pattern, String str) {
        String string = StringUtils2.trim(str).toString();
        int length = string.length();
        boolean z = false;
        for (int i = 0; i < length; i++) {
            char cCharAt = string.charAt(i);
            if (kotlin.jvm.internal.Intrinsics.compare(cCharAt, 127) > 0) {
                z = true;
            }
            if (cCharAt == '\t' || cCharAt == '\n' || cCharAt == '\r' || cCharAt == '\u000b' || cCharAt == '\f' || (cCharAt == ' ' && i > 0 && string.charAt(i - 1) == ' ')) {
                return pattern.replace(string, " ");
            }
        }
        return (!z || !replacementRequired.containsMatchIn(string)) ? string : pattern.replace(string, " ");
    }
}
