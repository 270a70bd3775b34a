/*
 * Source of a PointF for a given integer index.
 */
package app.core;

import android.graphics.PointF;

public interface PointProvider {
    PointF pointAt(int i);
}
