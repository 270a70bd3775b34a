/*
 * Holds the edge coordinates of a rectangle and derives its width and height from opposite edges.
 */
package app.core;

public final class RectBounds {
    public int top;
    public int bottom;
    public int left;
    public int right;
    
    public final int getWidth() {
        return right - left;
    }
    public final int getHeight() {
        return bottom - top;
    }
}
