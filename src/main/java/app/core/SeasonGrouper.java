/*
 * Assigns sectioned items to season numbers and builds per-season item lists plus a matching list
 * of season entries. Each non-empty section gets a season from its name: a positive number, the
 * title of a known positive season, or SEASON_PATTERN. Failing that, its items are split by the
 * season each reports, or all go to the single known positive season. Everything accumulates in
 * one map keyed by season; that map is then deduplicated by id, sorted and re-keyed by decimal
 * strings, and a known or synthesized Season is picked for each key. Sections that cannot be
 * placed raise a failure count returned with the total item count.
 */
package app.core;

import kotlin.collections.EmptyList;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;

public abstract class SeasonGrouper {

    /**
     * Matches a whole section name such as "season 2", "staffel_3" or "s12", with 1 to 3 digits
     * captured in group 1. Matching ignores case.
     */
    public static final Pattern2 SEASON_PATTERN = new Pattern2(
            "(?i)^(?:season|sezon|staffel|saison|s)[\\s._:-]*(\\d{1,3})$", 0);

    /**
     * Expects episodes to hold Season objects, sections to map String names to Lists of ApiItem,
     * and buildSyntheticTitle to take an Integer season and return a String. Stateless apart from
     * the shared pattern, so calls are independent.
     */
    public static MappingResult groupBySeason(List episodes, LinkedHashMap sections,
                                              Function1 buildSyntheticTitle) {
        // Season number to accumulated items, in insertion order; several sections resolving to
        // the same season append to one list.
        LinkedHashMap map = new LinkedHashMap();
        int totalFailures = 0;
        Iterator<Map.Entry> entryIterator = sections.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry entry = entryIterator.next();
            String section = (String) entry.getKey();
            List value = (List) entry.getValue();
            // Empty sections are skipped entirely, so they never count as failures.
            if (value.isEmpty()) continue;
            String normalized = StringUtils2.trim(section).toString();
            Integer resolvedSeason = NumberParser.toIntOrNull(normalized);
            // A name parsing to zero or a negative number is treated like a non-numeric name; for
            // example "3" resolves to 3, but "0" falls through to the title and pattern checks.
            if (resolvedSeason == null || resolvedSeason.intValue() <= 0) {
                resolvedSeason = null;
            }
            if (resolvedSeason == null) {
                // Fall back to a known season whose title matches the section name
                Iterable eps = episodes;
                Object match = null;
                Iterator it = eps.iterator();
                while (true) {
                    if (!it.hasNext()) break;
                    Season e = (Season) it.next();
                    // Only known seasons with a positive number can be matched by title, and the
                    // first one whose name passes the check wins.
                    if (e.getSeasonNumber() > 0) {
                        String eTitle = e.getName();
                        if (StringUtils2.contains(eTitle, normalized, true)) {
                            match = e;
                            break;
                        }
                    }
                }
                Season ep = (Season) match;
                if (ep != null) {
                    resolvedSeason = ep.getSeasonNumber();
                } else {
                    // Used only when no title matched; for example "Season 2" gives group 1 = "2"
                    // and so season 2.
                    Matcher matcher = SEASON_PATTERN.pattern.matcher(normalized);
                    RegexMatch m = matcher.matches()
                            ? new RegexMatch(matcher, normalized)
                            : null;
                    if (m != null) {
                        String groupVal = (String) m.groups().get(1);
                        if (groupVal != null) {
                            Integer parsed = NumberParser.toIntOrNull(groupVal);
                            // A captured "0" or "000" yields no season, so the section goes on to
                            // per-item splitting.
                            resolvedSeason = (parsed != null && parsed.intValue() > 0) ? parsed : null;
                        } else {
                            resolvedSeason = null;
                        }
                    } else {
                        resolvedSeason = null;
                    }
                }
            }
            if (resolvedSeason != null) {
                List acc = (List) map.get(resolvedSeason);
                if (acc == null) {
                    map.put(resolvedSeason, acc = new ArrayList());
                }
                acc.addAll(value);
            } else {
                // Split the section by the season each item reports itself
                LinkedHashMap seasonGroups = new LinkedHashMap();
                Iterator apiIt = value.iterator();
                while (apiIt.hasNext()) {
                    Object item = apiIt.next();
                    ApiItem apiItem = (ApiItem) item;
                    Integer gk = apiItem.getSeason();
                    // Items are grouped by their own season value, keeping first-seen order of
                    // those values.
                    List lst = (List) seasonGroups.get(gk);
                    if (lst == null) {
                        seasonGroups.put(gk, lst = new ArrayList());
                    }
                    lst.add(item);
                }
                LinkedHashMap realSeasons = new LinkedHashMap();
                for (Map.Entry entry2 : (Set<Map.Entry>) seasonGroups.entrySet()) {
                    // Positive keys become real seasons; items with key 0 are handled separately
                    // below as unnumbered.
                    if (((Number) entry2.getKey()).intValue() > 0) {
                        realSeasons.put(entry2.getKey(), entry2.getValue());
                    }
                }
                if (!realSeasons.isEmpty()) {
                    Iterator rsIt = realSeasons.entrySet().iterator();
                    while (rsIt.hasNext()) {
                        Map.Entry rsEntry = (Map.Entry) rsIt.next();
                        int sNum = ((Number) rsEntry.getKey()).intValue();
                        List sApis = (List) rsEntry.getValue();
                        int s = sNum;
                        List acc = (List) map.get(s);
                        if (acc == null) {
                            map.put(s, acc = new ArrayList());
                        }
                        acc.addAll(sApis);
                    }
                    // Items without a season go to the only season found, if there is exactly one
                    Object unnumbered = seasonGroups.get(0);
                    if (unnumbered == null) {
                        unnumbered = EmptyList.INSTANCE;
                    }
                    if (!((Collection) unnumbered).isEmpty()) {
                        // onlyKey stays null unless realSeasons has exactly one key.
                        Set keys = realSeasons.keySet();
                        Integer onlyKey = null;
                        if (keys instanceof List) {
                            List keyList = (List) keys;
                            if (keyList.size() == 1) {
                                onlyKey = (Integer) keyList.get(0);
                            }
                        } else {
                            Iterator kIt = keys.iterator();
                            if (kIt.hasNext()) {
                                Object firstKey = kIt.next();
                                if (!kIt.hasNext()) {
                                    onlyKey = (Integer) firstKey;
                                }
                            }
                        }
                        Integer guessedSeason = onlyKey;
                        if (guessedSeason != null) {
                            // The key is guaranteed present because every real season was just
                            // added to map above, so getValue does not throw here.
                            List target = (List) kotlin.collections.MapsKt.getValue(map, guessedSeason);
                            target.addAll((Collection) unnumbered);
                        } else {
                            // Failures are counted once per section, not per unplaced item.
                            totalFailures++;
                        }
                    }
                } else {
                    // No season info at all: use the only positive season number known, if any
                    ArrayList seasonNumbers = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(episodes, 10));
                    Iterator epNumIt = episodes.iterator();
                    while (epNumIt.hasNext()) {
                        seasonNumbers.add(Integer.valueOf(((Season) epNumIt.next()).getSeasonNumber()));
                    }
                    ArrayList positiveNums = new ArrayList();
                    Iterator nit = seasonNumbers.iterator();
                    while (nit.hasNext()) {
                        Object num = nit.next();
                        if (((Number) num).intValue() > 0) {
                            positiveNums.add(num);
                        }
                    }
                    List positiveSeasons = ListUtils.copyOf(positiveNums);
                    Integer guessedSeason = null;
                    // Counts Season entries, not distinct numbers: two entries both numbered 1
                    // give size 2, so no season is guessed and the section fails.
                    if (positiveSeasons.size() == 1) {
                        guessedSeason = (Integer) positiveSeasons.get(0);
                    }
                    if (guessedSeason != null) {
                        List target = (List) map.get(guessedSeason);
                        if (target == null) {
                            map.put(guessedSeason, target = new ArrayList());
                        }
                        target.addAll(value);
                    } else {
                        totalFailures++;
                    }
                }
            }
        }
        // Orders seasons ascending by number for the bucket maps built next.
        TreeMap sorted = new TreeMap(map);
        LinkedHashMap rawSeasonBuckets = new LinkedHashMap(MapCapacityUtil.mapCapacity(sorted.size()));
        Iterator sIt = sorted.entrySet().iterator();
        while (sIt.hasNext()) {
            Map.Entry e2 = (Map.Entry) sIt.next();
            int season = ((Number) e2.getKey()).intValue();
            List seasonItems = (List) e2.getValue();
            Intrinsics.checkNotNull(seasonItems);
            HashSet deduped = new HashSet();
            ArrayList dedupedList = new ArrayList();
            Iterator dIt = seasonItems.iterator();
            while (dIt.hasNext()) {
                Object d = dIt.next();
                ApiItem ai = (ApiItem) d;
                // HashSet.add returns false for an id already seen in this season, so the first
                // occurrence is kept and later ones dropped.
                if (deduped.add(ai.getId())) {
                    dedupedList.add(d);
                }
            }
            // Deduplication happens before sorting, so which duplicate survives depends on
            // accumulation order, not on the sort.
            List sorted2 = ListUtils.sortedWith(dedupedList, new SortComparator(3));
            rawSeasonBuckets.put(season, sorted2);
        }
        LinkedHashMap seasonBuckets = new LinkedHashMap(MapCapacityUtil.mapCapacity(rawSeasonBuckets.size()));
        Iterator bIt = rawSeasonBuckets.entrySet().iterator();
        while (bIt.hasNext()) {
            Map.Entry e2 = (Map.Entry) bIt.next();
            // Keys become decimal strings such as "2", keeping the ascending order of the TreeMap.
            seasonBuckets.put(String.valueOf(((Integer) e2.getKey()).intValue()), e2.getValue());
        }
        // Iterates the unsorted map, so uiEpisodes follow first-assignment order, which can differ
        // from the ascending order of seasonBuckets.
        Iterable iterable = ListUtils.toList(map.keySet());
        ArrayList uiEpisodes = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator snIt = iterable.iterator();
        while (snIt.hasNext()) {
            Object o = snIt.next();
            int sn = ((Number) o).intValue();
            Season episode = null;
            Iterator epIt = episodes.iterator();
            while (epIt.hasNext()) {
                Season ep = (Season) epIt.next();
                // The first Season with an equal number is used, and only positive numbers ever
                // reach this loop.
                if (ep.getSeasonNumber() == sn) {
                    episode = ep;
                    break;
                }
            }
            if (episode == null) {
                // Seasons not in the known list get a placeholder with a negative id
                String seasonKey = String.valueOf(sn);
                // Every key of map has a bucket under its string form, so the lookup succeeds; the
                // count is after deduplication.
                int epCount = ((List) kotlin.collections.MapsKt.getValue(seasonBuckets, seasonKey)).size();
                // The id is the negated season, so season 4 gets id "-4", which keeps it apart
                // from ids of known seasons only as long as those are not negative numbers.
                int encodedId = -sn;
                String syntheticTitle = (String) buildSyntheticTitle.invoke(sn);
                episode = new Season("", epCount, String.valueOf(encodedId), syntheticTitle, "", sn, null, null);
            }
            uiEpisodes.add(episode);
        }
        // Sums sizes of every section as given, including duplicates and items that were never
        // placed into any season.
        Collection allSections = sections.values();
        int totalItems = 0;
        Iterator siIt = allSections.iterator();
        while (siIt.hasNext()) {
            List section = (List) siIt.next();
            totalItems += section.size();
        }
        MappingResult result = new MappingResult(uiEpisodes, seasonBuckets, totalItems, totalFailures);
        return result;
    }
}
