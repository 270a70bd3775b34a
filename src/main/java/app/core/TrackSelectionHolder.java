/*
 * Keeps a list of color candidates and a list of formats, creates empty selection and builder
 * maps, and at construction picks the candidate with the largest population.
 */
package app.core;

import android.util.SparseBooleanArray;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.List;

public final class TrackSelectionHolder {
    public static final NoOpHolder3 emptyCallback = new NoOpHolder3();
    public final ColorCandidate best;
    public final List formats;
    public final List items;
    public final SparseBooleanArray selected;
    public final ArrayMap builder;

    public TrackSelectionHolder(ArrayList arrayList, List list) {
        this.items = arrayList;
        this.formats = list;
        this.selected = new SparseBooleanArray();
        this.builder = new ArrayMap();

        int size = arrayList.size();
        ColorCandidate bestCandidate = null;
        // Starting from Integer.MIN_VALUE with a strict > means a tie keeps the earliest
        // candidate; for example, populations 3, 9, 9 pick index 1. An empty list, or one where
        // every population equals MIN_VALUE, leaves best null. Items must be ColorCandidate.
        int maxWeight = Integer.MIN_VALUE;
        for (int i = 0; i < size; i++) {
            ColorCandidate candidate = (ColorCandidate) arrayList.get(i);
            int weight = candidate.population;
            if (weight > maxWeight) {
                maxWeight = weight;
                bestCandidate = candidate;
            }
        }
        this.best = bestCandidate;
    }
}
