package app.core;

import android.content.res.TypedArray;

/**
 * Reads constraint attributes: view references and the visibility enum.
 */
public final class AttributeReader {
    /** The visibility attribute's values 0, 1 and 2 as View.VISIBLE, INVISIBLE and GONE. */
    public static final int[] VISIBILITY_MAP = {0, 4, 8};

    /**
     * A reference attribute holds a view id; "parent" is stored as the integer 0, so a missing id
     * falls back to the attribute's integer value.
     */
    public static int readResourceId(TypedArray typedArray, int index, int defaultValue) {
        int id = typedArray.getResourceId(index, defaultValue);
        if (id == -1) {
            id = typedArray.getInt(index, -1);
        }
        return id;
    }
}
