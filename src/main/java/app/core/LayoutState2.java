/*
 * Plain mutable holder of bounds, offsets, insets and two flags, with no logic of its own.
 */
package app.core;

public final class LayoutState2 {

    public int right;

    public int width;

    public int top;

    public int bottom;

    public int[] insets;

    public int height;

    public boolean visible;

    public boolean animating;

    public int offsetY;

    public int left;

    public int offsetX;
}
