/*
 * Keeps one process-wide instance that wraps a TintDelegate, which loads drawables. A static
 * helper colours a drawable for a given state set. getInstance creates the instance on first use.
 * createInstance builds the delegate and attaches TintHooks(0) to it while holding the delegate's
 * lock. Instance creation and getDrawable are synchronized, but applyTint is not.
 */
package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public final class DrawableTintManager {
    public static DrawableTintManager instance;
    public static final PorterDuff.Mode tintMode;
    public TintDelegate tintDelegate;

    static {
        tintMode = PorterDuff.Mode.SRC_IN;
    }

    public static synchronized DrawableTintManager getInstance() {
        if (DrawableTintManager.instance == null) {
            createInstance();
        }
        return DrawableTintManager.instance;
    }

    public static synchronized PorterDuffColorFilter getColorFilter(final int n, final PorterDuff.Mode mode) {
        return TintDelegate.createColorFilter(n, mode);
    }

    public static synchronized void createInstance() {
        // The null check repeats inside the class lock, so a direct call after getInstance does
        // not replace the instance.
        if (DrawableTintManager.instance == null) {
            (DrawableTintManager.instance = new DrawableTintManager()).tintDelegate = TintDelegate.create();
            final TintDelegate tintDelegate = DrawableTintManager.instance.tintDelegate;
            final TintHooks delegateHooks = new TintHooks(0);
            synchronized (tintDelegate) {
                tintDelegate.delegateHooks = delegateHooks;
            }
        }
    }

    public static void applyTint(final Drawable drawable, final FocusHighlighter focusHighlighter, final int[] stateSet) {
        final PorterDuff.Mode defaultMode = TintDelegate.defaultMode;
        final int[] state = drawable.getState();
        final int[] defaultStates = StateSets.DEFAULT;
        // Tinting happens only when mutate() returns the same object. If it returns a different
        // one, the drawable is left untouched.
        if (drawable.mutate() == drawable) {
            if (drawable instanceof LayerDrawable && drawable.isStateful()) {
                // A stateful LayerDrawable gets an empty state and then its old state back, so its
                // layers re-evaluate their state after mutate.
                drawable.setState(new int[0]);
                drawable.setState(state);
            }
            // When both flags are false, any filter is cleared. enabled supplies the
            // ColorStateList from entries, and debug supplies the mode from focusIndex; without
            // debug the mode is TintDelegate.defaultMode.
            if (!focusHighlighter.enabled && !focusHighlighter.debug) {
                drawable.clearColorFilter();
            }
            else {
                ColorStateList list;
                if (focusHighlighter.enabled) {
                    list = (ColorStateList)focusHighlighter.entries;
                }
                else {
                    list = null;
                }
                PorterDuff.Mode defaultMode2;
                if (focusHighlighter.debug) {
                    defaultMode2 = (PorterDuff.Mode)focusHighlighter.focusIndex;
                }
                else {
                    defaultMode2 = TintDelegate.defaultMode;
                }
                PorterDuffColorFilter colorFilter2 = null;
                // A filter needs both a list and a mode, otherwise setColorFilter(null) clears it.
                // For example, with enabled true and debug false, the list's colour for stateSet
                // is used with the default mode, and it falls back to 0 when no state matches.
                if (list != null && defaultMode2 != null) {
                    colorFilter2 = TintDelegate.createColorFilter(list.getColorForState(stateSet, 0), defaultMode2);
                }
                drawable.setColorFilter(colorFilter2);
            }
        }
    }

    public final synchronized Drawable getDrawable(final Context context, final int n) {
        return this.tintDelegate.getDrawable(context, n);
    }
}
