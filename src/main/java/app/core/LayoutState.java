/*
 * Mutable holder of layout progress values: available space, current position, item and layout
 * direction, and start and end lines. toString prints only these six.
 */
package app.core;

public final class LayoutState {
    public boolean aa;
    public int available;
    public int currentPosition;
    public int itemDirection;
    public int layoutDirection;
    public int startLine;
    public int endLine;
    public boolean ah;
    public boolean ai;

    @Override
    public final String toString() {
        return "LayoutState{mAvailable=" + available + ", mCurrentPosition=" + currentPosition + ", mItemDirection=" + itemDirection + ", mLayoutDirection=" + layoutDirection + ", mStartLine=" + startLine + ", mEndLine=" + endLine + '}';
    }
}
