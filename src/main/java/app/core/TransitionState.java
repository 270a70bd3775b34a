/*
 * Value object holding a transition's scale, lift, offset, duration and curve class plus one
 * mutable animator slot; equals, hashCode and toString all cover every field, the animator
 * included.
 */
package app.core;

import android.animation.ValueAnimator;

public final class TransitionState {
    public final float lift;
    public final float offset;
    public final float scale;
    public final Class curve;
    public final long duration;
    /**
     * The only mutable field, and it takes part in equals and hashCode, so assigning it changes
     * the hash of a state already kept in a hash-based collection.
     */
    public ValueAnimator animator;

    /**
     * Arguments come in the order scale, lift, offset, duration, curve, which differs from the
     * field order; animator always starts null.
     */
    public TransitionState(float f, float f2, float f3, long j, Class cls) {
        this.scale = f;
        this.lift = f2;
        this.offset = f3;
        this.duration = j;
        this.curve = cls;
        this.animator = null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TransitionState)) {
            return false;
        }
        TransitionState transitionState = (TransitionState) obj;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==.
        return Float.compare(this.scale, transitionState.scale) == 0 && Float.compare(this.lift, transitionState.lift) == 0 && Float.compare(this.offset, transitionState.offset) == 0 && this.duration == transitionState.duration && ObjectUtils.equal(this.curve, transitionState.curve) && ObjectUtils.equal(this.animator, transitionState.animator);
    }

    @Override
    public final int hashCode() {
        // curve is dereferenced without a null check, so hashing needs a non-null curve; the float
        // hashes fold in by repeated multiplication by 31.
        int hashCode = (this.curve.hashCode() + CommonUtils.combineHashLong((Float.hashCode(this.offset) + ((Float.hashCode(this.lift) + (Float.hashCode(this.scale) * 31)) * 31)) * 31, this.duration, 31)) * 31;
        ValueAnimator valueAnimator = this.animator;
        return hashCode + (valueAnimator == null ? 0 : valueAnimator.hashCode());
    }

    @Override
    public final String toString() {
        return "State(scale=" + this.scale + ", lift=" + this.lift + ", offset=" + this.offset + ", duration=" + this.duration + ", curve=" + this.curve + ", animator=" + this.animator + ")";
    }
}
