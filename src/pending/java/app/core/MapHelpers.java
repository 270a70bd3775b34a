/*
 * Converts between maps and SelectedItem pairs, using first as the key and second as the value.
 * Maps that hold several entries are LinkedHashMaps sized by MapCapacityUtil.mapCapacity, so
 * iteration follows pair order. A repeated key keeps its first position but takes the later value.
 * Several methods return the shared EmptyMap or EmptyList, or a Collections singleton, for zero or
 * one entries instead of a new map or list.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public abstract class MapHelpers extends MapCapacityUtil {
    /**
     * A null value is returned only when the key is actually mapped to null, which containsKey
     * confirms. Otherwise it throws NoSuchElementException with the text "Key k is missing in the
     * map."
     */
    public static Object getOrFail(Map map, Object obj) {
        Object obj2 = map.get(obj);
        if (obj2 != null || map.containsKey(obj)) {
            return obj2;
        }
        StringBuilder sb = new StringBuilder("Key ");
        sb.append(obj);
        sb.append(" is missing in the map.");
        throw new NoSuchElementException(sb.toString());
    }

    /**
     * Always builds a new LinkedHashMap, even for zero pairs, unlike mapOf. toLinkedMap below does
     * the same.
     */
    public static LinkedHashMap linkedMapOf(SelectedItem... pairArr) {
        LinkedHashMap linkedHashMap = new LinkedHashMap(MapCapacityUtil.mapCapacity(pairArr.length));
        putAllPairs(linkedHashMap, pairArr);
        return linkedHashMap;
    }

    /**
     * No pairs gives EmptyMap.INSTANCE. A single pair still gets a LinkedHashMap, unlike toMap.
     */
    public static Map mapOf(SelectedItem... pairArr) {
        Map map = EmptyMap.INSTANCE;
        if (pairArr.length <= 0) {
            return map;
        }
        LinkedHashMap linkedHashMap = new LinkedHashMap(MapCapacityUtil.mapCapacity(pairArr.length));
        putAllPairs(linkedHashMap, pairArr);
        return linkedHashMap;
    }

    public static LinkedHashMap toLinkedMap(SelectedItem... pairArr) {
        LinkedHashMap linkedHashMap = new LinkedHashMap(MapCapacityUtil.mapCapacity(pairArr.length));
        putAllPairs(linkedHashMap, pairArr);
        return linkedHashMap;
    }

    public static final void putAllPairs(LinkedHashMap linkedHashMap, SelectedItem[] pairArr) {
        for (SelectedItem pair : pairArr) {
            linkedHashMap.put(pair.first, pair.second);
        }
    }

    /**
     * One entry gives a singletonList. Two or more give an ArrayList in the map's iteration order.
     * The do-while is entered only after a second hasNext() has returned true.
     */
    public static List toPairList(Map map) {
        int size = map.size();
        EmptyList emptyList = EmptyList.INSTANCE;
        if (size == 0) {
            return emptyList;
        }
        Iterator it = map.entrySet().iterator();
        if (!it.hasNext()) {
            return emptyList;
        }
        Map.Entry next = (Map.Entry) it.next();
        if (!it.hasNext()) {
            return Collections.singletonList(new SelectedItem(next.getKey(), next.getValue()));
        }
        ArrayList arrayList = new ArrayList(map.size());
        arrayList.add(new SelectedItem(next.getKey(), next.getValue()));
        do {
            Map.Entry entry = (Map.Entry) it.next();
            arrayList.add(new SelectedItem(entry.getKey(), entry.getValue()));
        } while (it.hasNext());
        return arrayList;
    }

    /**
     * Every element must be a SelectedItem, or the cast throws. For size 1 the result is a
     * singletonMap.
     */
    public static Map toMap(ArrayList arrayList) {
        int size = arrayList.size();
        Map map = EmptyMap.INSTANCE;
        if (size == 0) {
            return map;
        }
        if (size == 1) {
            return Collections.singletonMap(((SelectedItem) arrayList.get(0)).first, ((SelectedItem) arrayList.get(0)).second);
        }
        map = new LinkedHashMap(MapCapacityUtil.mapCapacity(arrayList.size()));
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            SelectedItem pair = (SelectedItem) it.next();
            map.put(pair.first, pair.second);
        }
        return map;
    }

    /**
     * The result is never the argument itself: an empty map gives EmptyMap, one entry gives a
     * singletonMap, and anything larger gives a new LinkedHashMap copy.
     */
    public static Map toMapCopy(Map map) {
        int size = map.size();
        if (size == 0) {
            return EmptyMap.INSTANCE;
        } else if (size != 1) {
            return new LinkedHashMap(map);
        } else {
            Map.Entry entry = (Map.Entry) map.entrySet().iterator().next();
            return Collections.singletonMap(entry.getKey(), entry.getValue());
        }
    }
}
