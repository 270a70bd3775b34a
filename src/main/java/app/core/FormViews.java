/*
 * Immutable value bundle of the views that make up a search screen: the outer UI container, the
 * search bar, the filter and keyboard areas, the results list and four filter selector frames.
 * equals, hashCode and toString all walk the fields in declaration order, so the class behaves as
 * a value that can serve as a map key or be compared with another binding of the same screen.
 * Nothing here inflates, attaches or changes the views. Callers build it once from an already
 * inflated layout and read the public fields directly.
 */
package app.core;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class FormViews {
    public final LinearLayout filtersContainer;
    public final FrameLayout genreSelector;
    public final LinearLayout keyboardContainer;
    public final FrameLayout langSelector;
    public final FrameLayout ratingSelector;
    public final RecyclerView resultsRecyclerView;
    public final FrameLayout searchBarContainer;
    public final LinearLayout searchUIContainer;
    public final FrameLayout yearSelector;

    /**
     * Arguments map one-to-one, in order, onto the fields. There is no frameLayout2 parameter, so
     * the selector frames arrive as frameLayout3 to frameLayout6, for language, genre, year and
     * rating.
     */
    public FormViews(LinearLayout linearLayout, FrameLayout frameLayout, LinearLayout linearLayout2, LinearLayout linearLayout3, RecyclerView recyclerView, FrameLayout frameLayout3, FrameLayout frameLayout4, FrameLayout frameLayout5, FrameLayout frameLayout6) {
        this.searchUIContainer = linearLayout;
        this.searchBarContainer = frameLayout;
        this.filtersContainer = linearLayout2;
        this.keyboardContainer = linearLayout3;
        this.resultsRecyclerView = recyclerView;
        this.langSelector = frameLayout3;
        this.genreSelector = frameLayout4;
        this.yearSelector = frameLayout5;
        this.ratingSelector = frameLayout6;
    }

    /**
     * Checks are made in field order, and the first field that differs returns false without
     * looking at the rest. Each pair is compared with ObjectUtils.equal rather than with a direct
     * call on the field.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FormViews)) {
            return false;
        }
        FormViews other = (FormViews) obj;
        if (!ObjectUtils.equal(this.searchUIContainer, other.searchUIContainer)) {
            return false;
        }
        if (!ObjectUtils.equal(this.searchBarContainer, other.searchBarContainer)) {
            return false;
        }
        if (!ObjectUtils.equal(this.filtersContainer, other.filtersContainer)) {
            return false;
        }
        if (!ObjectUtils.equal(this.keyboardContainer, other.keyboardContainer)) {
            return false;
        }
        if (!ObjectUtils.equal(this.resultsRecyclerView, other.resultsRecyclerView)) {
            return false;
        }
        if (!ObjectUtils.equal(this.langSelector, other.langSelector)) {
            return false;
        }
        if (!ObjectUtils.equal(this.genreSelector, other.genreSelector)) {
            return false;
        }
        if (!ObjectUtils.equal(this.yearSelector, other.yearSelector)) {
            return false;
        }
        if (!ObjectUtils.equal(this.ratingSelector, other.ratingSelector)) {
            return false;
        }
        return true;
    }

    /**
     * Folds the fields left to right: take the first hash, multiply by 31 and add the next,
     * repeating until the last field, which is added without a final multiply. With two hashes 2
     * and 3 this gives 2*31+3 = 65. Overflow wraps silently in int arithmetic. Any null field
     * throws NullPointerException here.
     */
    @Override
    public final int hashCode() {
        return this.ratingSelector.hashCode() + ((this.yearSelector.hashCode() + ((this.genreSelector.hashCode() + ((this.langSelector.hashCode() + ((this.resultsRecyclerView.hashCode() + ((this.keyboardContainer.hashCode() + ((this.filtersContainer.hashCode() + ((this.searchBarContainer.hashCode() + (this.searchUIContainer.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    /**
     * Produces FormViews(searchUIContainer=..., ..., ratingSelector=...), with each value printed
     * by its own toString.
     */
    @Override
    public final String toString() {
        return "FormViews(searchUIContainer=" + this.searchUIContainer + ", searchBarContainer=" + this.searchBarContainer + ", filtersContainer=" + this.filtersContainer + ", keyboardContainer=" + this.keyboardContainer + ", resultsRecyclerView=" + this.resultsRecyclerView + ", langSelector=" + this.langSelector + ", genreSelector=" + this.genreSelector + ", yearSelector=" + this.yearSelector + ", ratingSelector=" + this.ratingSelector + ')';
    }
}
