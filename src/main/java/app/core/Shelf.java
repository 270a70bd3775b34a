/*
 * Row of media items with a key, title and landscape flag in final fields; equality covers all
 * four fields, and withItems builds a copy that holds a different item list.
 */
package app.core;

import java.util.List;

public final class Shelf {
    public final String key;
    public final String title;
    public final List<MediaItem2> items;
    public final boolean landscape;

    public Shelf(List<MediaItem2> items, boolean landscape, String key, String title) {
        this.key = key;
        this.title = title;
        this.items = items;
        this.landscape = landscape;
    }

    /**
     * Keeps key, title and landscape and swaps only the list; the given shelf is left unchanged.
     */
    public static Shelf withItems(Shelf shelf, List<MediaItem2> list) {
        String key = shelf.key;
        String title = shelf.title;
        return new Shelf(list, shelf.landscape, key, title);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Shelf)) {
            return false;
        }
        Shelf shelf = (Shelf) obj;
        String str = shelf.key;
        if (!ObjectUtils.equal(this.key, str)) {
            return false;
        }
        if (!ObjectUtils.equal(title, shelf.title)) {
            return false;
        }
        if (!ObjectUtils.equal(items, shelf.items)) {
            return false;
        }
        return landscape == shelf.landscape;
    }

    @Override
    public final int hashCode() {
        // Combines the fields in order with factor 31; the last step adds 1231 for true or 1237
        // for false, so shelves that differ only in orientation hash apart.
        int hashCode = this.key.hashCode() * 31;
        int combined = RegexUtils.combineHash(hashCode, 31, title);
        int hashCode2 = (items.hashCode() + combined) * 31;
        return Boolean.hashCode(this.landscape) + hashCode2;
    }

    @Override
    public final String toString() {
        return "Shelf(key=" + this.key + ", title=" + this.title + ", items=" + items + ", landscape=" + this.landscape + ")";
    }
}
