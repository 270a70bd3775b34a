/*
 * Orders ScaledPoint objects by ascending scale using Float.compare, which places NaN after every
 * number and -0.0 before 0.0.
 */
package app.core;

import java.io.Serializable;
import java.util.Comparator;

public final class ScoreComparator implements Comparator, Serializable {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        return Float.compare(((ScaledPoint) obj).scale, ((ScaledPoint) obj2).scale);
    }
}
