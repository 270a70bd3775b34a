/*
 * Abstract ConstraintWidget2 with a four-slot children array and childCount starting at zero.
 */
package app.core;

public abstract class SlotNode extends ConstraintWidget2 {
    public ConstraintWidget2[] children = new ConstraintWidget2[4];
    public int childCount = 0;

    public void reset() {}
}
