/*
 * Keeps an objective row as a list of variables, each with a nine-value weight vector in matrixB,
 * plus a constant. pickPivot chooses a variable by comparing those vectors from index 8 down.
 * updateFromRow replaces a row's key variable by that row's terms. addVariable and removeVariable
 * maintain the list and each variable's dirty flag. helper is one shared slot that each method
 * repoints at the variable it is working on.
 */
package app.core;

import java.util.Arrays;

public final class SimplexTableau extends LinearRow {
    /**
     * Only the first rowCount entries are live; a variable's dirty flag is true while it sits in
     * this list.
     */
    public TransformState[] pivotRows;
    public TransformState[] auxRows;
    public int rowCount = 0;
    public ScoredSlot helper;

    @Override
    public final TransformState pickPivot(boolean[] zArr) {
        int i = -1;
        for (int i2 = 0; i2 < this.rowCount; i2++) {
            TransformState transformState = this.pivotRows[i2];
            // Variables flagged true in zArr at their activeIndex are skipped.
            if (!zArr[transformState.activeIndex]) {
                ScoredSlot scoredSlot = this.helper;
                scoredSlot.slot = transformState;
                boolean z = false;
                // The first candidate counts only if its highest non-zero weight, scanned from
                // index 8, is negative; all zeros or a positive lead skip it.
                if (i == -1) {
                    for (int i3 = 8; i3 >= 0; i3--) {
                        float f = scoredSlot.slot.matrixB[i3];
                        if (f > 0.0f) {
                            break;
                        }
                        if (f < 0.0f) {
                            z = true;
                            break;
                        }
                    }
                } else {
                    // A later candidate wins if, at the first index from 8 down where the two
                    // differ, its weight is smaller. Example: the best has [8]=-1 and the
                    // candidate has [8]=-2, so the candidate replaces it.
                    TransformState transformState2 = this.pivotRows[i];
                    for (int i4 = 8; i4 >= 0; i4--) {
                        float f2 = transformState2.matrixB[i4];
                        float f3 = scoredSlot.slot.matrixB[i4];
                        if (f3 == f2) {
                            continue;
                        }
                        if (f3 < f2) {
                            z = true;
                        }
                        break;
                    }
                }
                if (z) {
                    i = i2;
                }
            }
        }
        // Null means no candidate had a negative leading weight.
        if (i == -1) {
            return null;
        }
        return this.pivotRows[i];
    }

    @Override
    public final void updateFromRow(LinearRow linearRow, boolean z) {
        TransformState transformState = linearRow.key;
        if (transformState == null) {
            return;
        }
        KeyframeStore keyframeStore = linearRow.system;
        int size = keyframeStore.size();
        for (int i = 0; i < size; i++) {
            TransformState keyAt = keyframeStore.keyAt(i);
            float floatAt = keyframeStore.getFloatAt(i);
            ScoredSlot scoredSlot = this.helper;
            scoredSlot.slot = keyAt;
            // For a variable already in this row, the scaled key weights are added and any sum
            // under 0.0001 in magnitude becomes 0; for example, 0.5 plus 1.0 times -0.5 gives 0.
            // If all nine weights end at 0, the variable is removed through helper's owner.
            if (keyAt.dirty) {
                boolean z2 = true;
                for (int i2 = 0; i2 < 9; i2++) {
                    float[] fArr = scoredSlot.slot.matrixB;
                    float f = fArr[i2];
                    float f2 = transformState.matrixB[i2] * floatAt;
                    fArr[i2] = f2 + f;
                    if (Math.abs(f2 + f) < 0.0001f) {
                        scoredSlot.slot.matrixB[i2] = 0.0f;
                    } else {
                        z2 = false;
                    }
                }
                if (z2) {
                    scoredSlot.owner.removeVariable(scoredSlot.slot);
                }
            } else {
                // For a variable new to this row, its weights are overwritten with the key's
                // weights scaled by the coefficient, then it is added.
                for (int i3 = 0; i3 < 9; i3++) {
                    float f3 = transformState.matrixB[i3];
                    if (f3 != 0.0f) {
                        float f4 = f3 * floatAt;
                        if (Math.abs(f4) < 0.0001f) {
                            f4 = 0.0f;
                        }
                        scoredSlot.slot.matrixB[i3] = f4;
                    } else {
                        scoredSlot.slot.matrixB[i3] = 0.0f;
                    }
                }
                addVariable(keyAt);
            }
            // The constant grows by the row's constant times each coefficient, once per variable.
            this.constant = (linearRow.constant * floatAt) + this.constant;
        }
        removeVariable(transformState);
    }

    public final void addVariable(TransformState transformState) {
        int i = this.rowCount + 1;
        TransformState[] transformStateArr = this.pivotRows;
        // When full, pivotRows doubles and auxRows is resized to twice the new length.
        if (i > transformStateArr.length) {
            TransformState[] transformStateArr2 = Arrays.copyOf(transformStateArr, transformStateArr.length * 2);
            this.pivotRows = transformStateArr2;
            this.auxRows = Arrays.copyOf(transformStateArr2, transformStateArr2.length * 2);
        }
        TransformState[] transformStateArr3 = this.pivotRows;
        int i2 = this.rowCount;
        transformStateArr3[i2] = transformState;
        this.rowCount = i2 + 1;
        if (this.rowCount > 1 && transformStateArr3[i2].activeIndex > transformState.activeIndex) {
            int i3 = 0;
            int i4;
            while (true) {
                i4 = this.rowCount;
                if (i3 >= i4) {
                    break;
                }
                this.auxRows[i3] = this.pivotRows[i3];
                i3++;
            }
            Arrays.sort(this.auxRows, 0, i4, new RowComparator(0));
            for (int i5 = 0; i5 < this.rowCount; i5++) {
                this.pivotRows[i5] = this.auxRows[i5];
            }
        }
        // Marks membership and links this row to the variable.
        transformState.dirty = true;
        transformState.addChild(this);
    }

    public final void removeVariable(TransformState transformState) {
        for (int i = 0; i < this.rowCount; i++) {
            if (this.pivotRows[i] == transformState) {
                // Later entries shift left by one to keep the list packed. A variable not in the
                // list leaves everything unchanged, including its dirty flag.
                for (int i2 = i; i2 < this.rowCount - 1; i2++) {
                    TransformState[] transformStateArr = this.pivotRows;
                    int i3 = i2 + 1;
                    transformStateArr[i2] = transformStateArr[i3];
                    i = i3;
                }
                this.rowCount--;
                transformState.dirty = false;
                return;
            }
        }
    }

    @Override
    public final String toString() {
        String str = " goal -> (" + this.constant + ") : ";
        for (int i = 0; i < this.rowCount; i++) {
            TransformState transformState = this.pivotRows[i];
            ScoredSlot scoredSlot = this.helper;
            scoredSlot.slot = transformState;
            str = str + scoredSlot + " ";
        }
        return str;
    }

    public SimplexTableau(SolverCache solverCache) {
        super(solverCache);
    }
}
