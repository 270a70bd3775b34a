/*
 * Immutable value record of touch-effect settings for a view: an id, a rim spinner, focus and
 * artwork views, scale, lift, timing and interpolator, plus a layout and an attach listener.
 * equals compares all fourteen fields, hashCode folds them in the same order with a multiplier of
 * 31, and toString lists them. As a result, two entries built from equal arguments act as one key
 * in hash-based collections.
 */
package app.core;

import android.animation.TimeInterpolator;
import android.view.View;

public final class TouchEffectEntry {
    public final View.OnAttachStateChangeListener attachListener;
    public final boolean animateTouchScale;
    public final View artwork;
    public final long touchDurationMillis;
    public final View.OnLayoutChangeListener layoutListener;
    public final boolean manageTouchScale;
    public final LoadingSpinnerView rim;
    public final float radius;
    /**
     * Boxed so that it can be null; equals and hashCode accept a null here, and hashCode counts it
     * as 0.
     */
    public final Float touchScale;
    public final TimeInterpolator touchInterpolator;
    public final float touchLift;
    public final View focusOwner;
    public final int id;
    public final boolean touch;

    public TouchEffectEntry(int id, boolean touch, LoadingSpinnerView rim, View focusOwner, float radius, View artwork, Float touchScale, float touchLift, boolean manageTouchScale, boolean animateTouchScale, long touchDurationMillis, TimeInterpolator touchInterpolator, View.OnLayoutChangeListener layoutListener, View.OnAttachStateChangeListener attachListener) {
        this.id = id;
        this.touch = touch;
        this.rim = rim;
        this.focusOwner = focusOwner;
        this.radius = radius;
        this.artwork = artwork;
        this.touchScale = touchScale;
        this.touchLift = touchLift;
        this.manageTouchScale = manageTouchScale;
        this.animateTouchScale = animateTouchScale;
        this.touchDurationMillis = touchDurationMillis;
        this.touchInterpolator = touchInterpolator;
        this.layoutListener = layoutListener;
        this.attachListener = attachListener;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TouchEffectEntry)) {
            return false;
        }
        // Fields are compared one at a time, and the first mismatch returns false.
        TouchEffectEntry entry = (TouchEffectEntry) other;
        if (this.id != entry.id) {
            return false;
        }
        if (this.touch != entry.touch) {
            return false;
        }
        if (!ObjectUtils.equal(this.rim, entry.rim)) {
            return false;
        }
        if (!ObjectUtils.equal(this.focusOwner, entry.focusOwner)) {
            return false;
        }
        // Float.compare is used instead of ==, so NaN equals NaN and 0.0 differs from -0.0, which
        // keeps equals consistent with Float.hashCode.
        if (java.lang.Float.compare(this.radius, entry.radius) != 0) {
            return false;
        }
        if (!ObjectUtils.equal(this.artwork, entry.artwork)) {
            return false;
        }
        if (!ObjectUtils.equal(this.touchScale, entry.touchScale)) {
            return false;
        }
        if (java.lang.Float.compare(this.touchLift, entry.touchLift) != 0) {
            return false;
        }
        if (this.manageTouchScale != entry.manageTouchScale) {
            return false;
        }
        if (this.animateTouchScale != entry.animateTouchScale) {
            return false;
        }
        if (this.touchDurationMillis != entry.touchDurationMillis) {
            return false;
        }
        if (!ObjectUtils.equal(this.touchInterpolator, entry.touchInterpolator)) {
            return false;
        }
        if (!ObjectUtils.equal(this.layoutListener, entry.layoutListener)) {
            return false;
        }
        return ObjectUtils.equal(this.attachListener, entry.attachListener);
    }

    @Override
    public final int hashCode() {
        // Each step multiplies the running hash by 31 and combines it with the next field's hash,
        // in the same field order that equals uses.
        int result = java.lang.Integer.hashCode(this.id);
        int result2 = HashCodes.addBooleanHash(result * 31, 31, this.touch);
        // rim, layoutListener and attachListener are hashed without a null check, so hashCode
        // throws NullPointerException if any of them is null; the other reference fields count as
        // 0 when null.
        int result3 = (this.rim.hashCode() + result2) * 31;
        View view = this.focusOwner;
        int result4 = (java.lang.Float.hashCode(this.radius) + (result3 + (view == null ? 0 : view.hashCode())) * 31) * 31;
        int result5 = (result4 + (this.artwork == null ? 0 : this.artwork.hashCode())) * 31;
        Float f = this.touchScale;
        // Folds in touchLift, both scale flags and the duration in turn, with the long duration
        // going through combineHashLong.
        int result6 = CommonUtils.combineHashLong(HashCodes.addBooleanHash(HashCodes.addBooleanHash((java.lang.Float.hashCode(this.touchLift) + (result5 + (f == null ? 0 : f.hashCode())) * 31) * 31, 31, this.manageTouchScale), 31, this.animateTouchScale), this.touchDurationMillis, 31);
        TimeInterpolator timeInterpolator = this.touchInterpolator;
        return this.attachListener.hashCode() + ((this.layoutListener.hashCode() + ((result6 + (timeInterpolator != null ? timeInterpolator.hashCode() : 0)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // Labels the two listeners as layout and attach rather than by their field names; views
        // and listeners print through their own toString.
        return "Entry(id=" + this.id + ", touch=" + this.touch + ", rim=" + this.rim + ", focusOwner=" + this.focusOwner + ", radius=" + this.radius + ", artwork=" + this.artwork + ", touchScale=" + this.touchScale + ", touchLift=" + this.touchLift + ", manageTouchScale=" + this.manageTouchScale + ", animateTouchScale=" + this.animateTouchScale + ", touchDurationMillis=" + this.touchDurationMillis + ", touchInterpolator=" + this.touchInterpolator + ", layout=" + this.layoutListener + ", attach=" + this.attachListener + ")";
    }
}
