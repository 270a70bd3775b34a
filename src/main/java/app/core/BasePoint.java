package app.core;

/**
 * A point in the plane, fixed at construction.
 */
public class BasePoint {
    public final float x;
    public final float y;

    public BasePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
