/*
 * Declares a float-valued store keyed by TransformState. It offers positional access through keyAt
 * and getFloatAt, lookups through contains and getValue, and upkeep through clear, compact and
 * setStep.
 */
package app.core;

public interface KeyframeStore {
    void clear();

    void compact();

    boolean contains(TransformState transformState);

    float getFloatAt(int i);

    float getValue(TransformState transformState, boolean z);

    float getValueAt(TransformState transformState);

    float indexOf(LinearRow linearRow, boolean z);

    TransformState keyAt(int i);

    void putValue(TransformState transformState, float f, boolean z);

    void setStep(float f);

    void setValueAt(TransformState transformState, float f);

    int size();
}
