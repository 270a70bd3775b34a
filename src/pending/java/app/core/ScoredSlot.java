/*
 * Wraps a TransformState slot owned by a SlotTableau. Instances are ordered by the slot's
 * activeIndex and printed with the slot's nine matrixB values.
 */
package app.core;

public final class ScoredSlot implements Comparable {
    public TransformState slot;
    public final SlotTableau owner;

    public ScoredSlot(SlotTableau slotTableau) {
        this.owner = slotTableau;
    }

    @Override
    public final int compareTo(Object other) {
        // The argument is cast to TransformState, not ScoredSlot, and slot must already be set.
        // Example: activeIndex 5 against 3 returns 2.
        return this.slot.activeIndex - ((TransformState) other).activeIndex;
    }

    @Override
    public final String toString() {
        // With slot null, the text is "[ ] null".
        String str = "[ ";
        TransformState transformState = this.slot;
        if (transformState != null) {
            for (int i = 0; i < 9; i++) {
                StringBuilder builder = TextBuilders.builderOf(str);
                builder.append(this.slot.matrixB[i]);
                builder.append(" ");
                str = builder.toString();
            }
        }
        StringBuilder concatTwo = TextConcat.concatTwo(str, "] ");
        concatTwo.append(this.slot);
        return concatTwo.toString();
    }
}
