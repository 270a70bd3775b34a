/*
 * One row of a linear equation system. The row holds a constant, float coefficients on variables
 * kept in the KeyframeStore built by the constructor, and an optional key variable that the row is
 * solved for. The add methods set the constant and the coefficients for relations among three
 * variables or for a pair of error variables. pickPivotCandidate scans for the most negative
 * eligible coefficient. setKey rescales the row around its key. substitute and updateFromRow fold
 * a locked variable or another row into this one. toString prints the row as an equation.
 */
package app.core;

import java.util.ArrayList;

public class LinearRow {

    /**
     * Null until setKey runs; toString then prints the left side as 0.
     */
    public TransformState key = null;

    public float constant;
    public ArrayList variables;
    public boolean used;
    public KeyframeStore system;

    public LinearRow(MediaStateManager mediaStateManager) {
        this.constant = 0.0f;
        this.variables = new ArrayList();
        this.used = false;
        this.system = new WeightedVariableRow(this, mediaStateManager);
    }

    /**
     * Asks linearSystem twice for an error variable with strength i, giving the first a
     * coefficient of 1 and the second a coefficient of -1.
     */
    public final void addSingleError(LinearSystem linearSystem, int i) {
        this.system.setValueAt(linearSystem.createErrorVariable(i), 1.0f);
        this.system.setValueAt(linearSystem.createErrorVariable(i), -1.0f);
    }

    /**
     * Non-negative i gives coefficients -1, +1 and +1 on the three variables, with i as the
     * constant. A negative i is stored as its absolute value and all three signs flip: for
     * example, i = -5 gives constant 5 and coefficients +1, -1, -1. An i of 0 leaves the constant
     * as it was.
     */
    public final void addEquality(TransformState transformState, TransformState transformState2, TransformState transformState3, int i) {
        boolean z = false;
        if (i != 0) {
            if (i < 0) {
                i *= -1;
                z = true;
            }
            this.constant = i;
        }
        if (!z) {
            this.system.setValueAt(transformState, -1.0f);
            this.system.setValueAt(transformState2, 1.0f);
            this.system.setValueAt(transformState3, 1.0f);
            return;
        }
        this.system.setValueAt(transformState, 1.0f);
        this.system.setValueAt(transformState2, -1.0f);
        this.system.setValueAt(transformState3, -1.0f);
    }

    /**
     * Same scheme as addEquality, except that the third variable's sign is reversed: -1, +1, -1
     * for i >= 0, or +1, -1, +1 with constant |i| when i < 0.
     */
    public final void addLowerThan(TransformState transformState, TransformState transformState2, TransformState transformState3, int i) {
        boolean z;
        if (i == 0) {
            z = false;
        } else if (i < 0) {
            this.constant = i * (-1);
            z = true;
        } else {
            this.constant = i;
            z = false;
        }
        if (!z) {
            this.system.setValueAt(transformState, -1.0f);
            this.system.setValueAt(transformState2, 1.0f);
            this.system.setValueAt(transformState3, -1.0f);
            return;
        }
        this.system.setValueAt(transformState, 1.0f);
        this.system.setValueAt(transformState2, -1.0f);
        this.system.setValueAt(transformState3, 1.0f);
    }

    /**
     * Delegates with no variable excluded.
     */
    public TransformState pickPivot(boolean[] zArr) {
        return pickPivotCandidate(zArr, null);
    }

    /**
     * Returns the variable with the most negative coefficient among those of type 3 or 4. It skips
     * variables marked true in zArr at their activeIndex, and it skips transformState itself. It
     * returns null if none qualifies. Example: with coefficients -2 on a type-3 variable and -5 on
     * a type-1 variable, the first is returned, because type 1 is never eligible.
     */
    public final TransformState pickPivotCandidate(boolean[] zArr, TransformState transformState) {
        float f = 0.0f;
        TransformState transformState2 = null;
        int count = this.system.size();
        for (int i = 0; i < count; i++) {
            float value = this.system.getFloatAt(i);
            if (value < 0.0f) {
                TransformState variable = this.system.keyAt(i);
                if ((zArr == null || !zArr[variable.activeIndex]) && variable != transformState) {
                    int type = variable.type;
                    if ((type == 3 || type == 4) && value < f) {
                        transformState2 = variable;
                        f = value;
                    }
                }
            }
        }
        return transformState2;
    }

    /**
     * A previous key goes back into the row with coefficient -1. The new key's coefficient is read
     * through system.get(..., true) and negated into f. When f is not 1, the constant is divided
     * by f and f is passed to setStep. Example: a key coefficient of -2 gives f = 2, and a
     * constant of 6 becomes 3.
     */
    public final void setKey(TransformState transformState) {
        TransformState transformState2 = this.key;
        if (transformState2 != null) {
            this.system.setValueAt(transformState2, -1.0f);
            this.key = null;
        }
        float f = this.system.get(transformState, true) * (-1.0f);
        this.key = transformState;
        if (f == 1.0f) {
            return;
        }
        this.constant /= f;
        this.system.setStep(f);
    }

    /**
     * Only a locked variable is folded in: its coefficient times its scale is added to the
     * constant before system.get is called with the same z. When z is true, the variable also
     * drops this row through removeChild.
     */
    public final void substitute(TransformState transformState, boolean z) {
        if (!transformState.locked) return;
        float valueAt = this.system.getValueAt(transformState);
        this.constant += transformState.scale * valueAt;
        this.system.get(transformState, z);
        if (z) {
            transformState.removeChild(this);
        }
    }

    /**
     * system.indexOf merges linearRow's coefficients and returns the factor it used. The constant
     * then grows by linearRow.constant times that factor. When z is true, linearRow.key must be
     * non-null, because it stops referencing this row.
     */
    public void updateFromRow(LinearRow linearRow, boolean z) {
        float factor = this.system.indexOf(linearRow, z);
        this.constant += linearRow.constant * factor;
        if (z) {
            linearRow.key.removeChild(this);
        }
    }

    /**
     * Builds text such as "x = 3.0 + y - 2.0 z". The first printed term has no leading plus, a
     * coefficient of exactly 1 is left out, and zero coefficients and null variables are skipped.
     * An empty right side prints 0.0.
     */
    public String toString() {
        String result = StringUtils.concat(this.key == null ? "0" : "" + this.key, " = ");
        float f = this.constant;
        boolean z = false;
        if (f != 0.0f) {
            result = StringUtils.builderOf(result).append(this.constant).toString();
            z = true;
        }
        int count = this.system.size();
        int i = 0;
        while (i < count) {
            TransformState variable = this.system.keyAt(i);
            if (variable != null) {
                float value = this.system.getFloatAt(i);
                if (value != 0.0f) {
                    String string = variable.toString();
                    if (!z) {
                        if (value < 0.0f) {
                            result = StringUtils.concat(result, "- ");
                            value *= -1.0f;
                        }
                    } else if (value > 0.0f) {
                        result = StringUtils.concat(result, " + ");
                    } else {
                        result = StringUtils.concat(result, " - ");
                        value *= -1.0f;
                    }
                    if (value == 1.0f) {
                        result = StringUtils.concat(result, string);
                    } else {
                        result = result + value + " " + string;
                    }
                    z = true;
                }
            }
            i++;
        }
        return !z ? StringUtils.concat(result, "0.0") : result;
    }

    /**
     * Leaves variables and system null, so both must be assigned before any other method is used.
     */
    public LinearRow() {
    }
}
