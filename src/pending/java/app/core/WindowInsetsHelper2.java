/*
 * Walks a view tree to deliver window-insets animation events to InsetsAnimationState callbacks,
 * each found through an InsetsAnimationListener2 stored as a view tag. dispatchInsets stores the
 * insets and records the starting screen Y of the topmost callback on each path. dispatchProgress
 * then sets each view's translationY from that start, and resetTranslation sets it back to zero.
 * Prepare, progress and reset stop descending at the first view on a path that has a callback,
 * while dispatchInsets visits every descendant.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import java.util.List;

public final class WindowInsetsHelper2 extends WindowInsetsAnimation {

    /**
     * Control points (0, 1.1) and (0, 1) make the curve rise past 1 before settling, so motion
     * overshoots slightly.
     */
    public static final PathInterpolator PATH_INTERPOLATOR = new PathInterpolator(0f, 1.1f, 0f, 1f);
    public static final InterpolatorHolder INTERPOLATOR_HOLDER = new InterpolatorHolder(0);
    public static final DecelerateInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();


    public static InsetsAnimationState getCallback(View v) {
        // Returns null when the tag is missing or holds another type.
        Object existing = v.getTag(androidx.core.R.id.tag_window_insets_animation_callback);
        if (existing instanceof InsetsAnimationListener2) {
            return ((InsetsAnimationListener2) existing).callback;
        }
        return null;
    }


    public static void resetTranslation(View v) {
        InsetsAnimationState callback = getCallback(v);
        if (callback != null) {
            ((View) callback.view).setTranslationY(0f);
        } else if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0, count = vg.getChildCount(); i < count; i++) {
                resetTranslation(vg.getChildAt(i));
            }
        }
    }


    public static void dispatchInsets(View v, WindowInsets insets, boolean forward) {

        boolean dispatch = forward;
        InsetsAnimationState callback = getCallback(v);
        if (callback != null) {
            callback.insets = insets;

            // Only the outermost callback on each path records startY. Passing true down the tree
            // means nested callbacks receive the insets but keep their old start.
            if (!dispatch) {
                final int[] location = (int[]) callback.location;
                ((View) callback.view).getLocationOnScreen(location);
                callback.startY = location[1];
                dispatch = true;
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;

            for (int i = 0, count = vg.getChildCount(); i < count; i++) {
                dispatchInsets(vg.getChildAt(i), insets, dispatch);
            }
        }
    }


    public static void dispatchPrepare(View v, WindowInsetsWrapper insets, List list) {
        InsetsAnimationState callback = getCallback(v);
        if (callback != null) {
            callback.prepare(insets, list);
        } else if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0, count = vg.getChildCount(); i < count; i++) {
                dispatchPrepare(vg.getChildAt(i), insets, list);
            }
        }
    }


    public static void dispatchProgress(View v, DimensionRange insets) {
        InsetsAnimationState callback = getCallback(v);
        if (callback != null) {
            final View view = (View) callback.view;
            final int[] location = (int[]) callback.location;
            view.getLocationOnScreen(location);
            // translationY becomes startY minus the current screen Y, so 800 and 600 give 200; the
            // value is also stored in callback.translationY.
            view.setTranslationY(callback.translationY = (callback.startY - location[1]));
        } else if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0, count = vg.getChildCount(); i < count; i++) {
                dispatchProgress(vg.getChildAt(i), insets);
            }
        }
    }


    public static WindowInsets onApplyInsets(View v, WindowInsets insets) {

        // A view with an on-apply listener tag gets the insets back unchanged instead of running
        // its own onApplyWindowInsets.
        if (v.getTag(androidx.core.R.id.tag_on_apply_window_listener) != null) {
            return insets;
        } else {
            return v.onApplyWindowInsets(insets);
        }
    }

    public WindowInsetsHelper2(int types, Interpolator interpolator, long durationMillis) {
        super(types, interpolator, durationMillis);
    }
}
