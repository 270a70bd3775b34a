/*
 * Holds nine arrays of start and end times, strings and flags, all supplied to the constructor and
 * returned unchanged by the getters. Nothing here derives one array from another or checks that
 * the arrays have equal lengths.
 */
package app.core;

public final class ProgramData {

    /**
     * Initializes with the given array values.
     */
    public ProgramData(
        long[] starts,
        long[] ends,
        String[] channels,
        String[] titles,
        String[] descriptions,
        String[] categories,
        String[] ratings,
        boolean[] titleNonBlank,
        boolean[] descriptionNonBlank
    ) {
        // The caller's arrays are stored without copying, so later writes by the caller or by
        // anyone holding a getter's result are visible through every getter.
        this.starts = starts;
        this.ends = ends;
        this.channels = channels;
        this.titles = titles;
        this.descriptions = descriptions;
        this.categories = categories;
        this.ratings = ratings;
        this.titleNonBlank = titleNonBlank;
        this.descriptionNonBlank = descriptionNonBlank;
    }

    private final long[] starts;
    private final long[] ends;
    private final String[] channels;
    private final String[] titles;
    private final String[] descriptions;
    private final String[] categories;
    private final String[] ratings;
    /**
     * Flag arrays supplied by the caller; this class never computes them from titles or
     * descriptions.
     */
    private final boolean[] titleNonBlank;
    private final boolean[] descriptionNonBlank;

    public final String[] getCategories() {
        return categories;
    }

    public final String[] getChannels() {
        return channels;
    }

    public final boolean[] getDescriptionNonBlank() {
        return descriptionNonBlank;
    }

    public final String[] getDescriptions() {
        return descriptions;
    }

    public final long[] getEnds() {
        return ends;
    }

    public final String[] getRatings() {
        return ratings;
    }

    public final long[] getStarts() {
        return starts;
    }

    public final boolean[] getTitleNonBlank() {
        return titleNonBlank;
    }

    public final String[] getTitles() {
        return titles;
    }

}
