/*
 * Holds the per-pass state of a list layout: item counts, pre-layout and animation flags, the
 * current layout step as a bit flag, and focus and scroll bookkeeping. Callers check the step with
 * assertLayoutStep and read the count that layout should see through getEffectiveItemCount.
 */
package app.core;

public final class LayoutState4 {
  public int targetPosition;
  public int itemCount;
  public int previousItemCount;
  public int deletedInvisibleCount;
  public boolean structureChanged;
  public boolean focusedPosition;
  public long focusedItemId;
  public int focusedChildIndex;
  public int pendingAnchor;
  public int pendingCount;
  public boolean inPreLayout;
  public boolean runSimpleAnimations;
  public boolean runPredictiveAnimations;
  public boolean isMeasuring;
  public int layoutStep;
  public int scrollOffset;

  public void assertLayoutStep(int allowedFlags) {
    // The check passes when any bit of the step is among the allowed flags. Allowed 0b110 with
    // step 0b010 passes; step 0b001 throws and shows both values in binary.
    if ((allowedFlags & this.layoutStep) == 0) {
      throw new IllegalStateException(
          "Layout state should be one of "
              + Integer.toBinaryString(allowedFlags)
              + " but it is "
              + Integer.toBinaryString(this.layoutStep));
    }
  }

  public int getEffectiveItemCount() {
    // During pre-layout the count is the previous pass's count minus items deleted while
    // invisible, so 10 previous and 2 deleted gives 8.
    return inPreLayout ? (previousItemCount - deletedInvisibleCount) : itemCount;
  }

  public String toString() {
    StringBuilder b = new StringBuilder();
    b.append("State{");
    b.append("mTargetPosition=").append(targetPosition);
    // The data slot always prints null.
    b.append(", mData=").append((Object)null);
    b.append(", mItemCount=").append(itemCount);
    b.append(", mIsMeasuring=").append(isMeasuring);
    b.append(", mPreviousLayoutItemCount=").append(previousItemCount);
    b.append(", mDeletedInvisibleItemCountSincePreviousLayout=").append(deletedInvisibleCount);
    b.append(", mStructureChanged=").append(structureChanged);
    b.append(", mInPreLayout=").append(inPreLayout);
    b.append(", mRunSimpleAnimations=").append(runSimpleAnimations);
    b.append(", mRunPredictiveAnimations=").append(runPredictiveAnimations);
    b.append('}');
    return b.toString();
  }
}
