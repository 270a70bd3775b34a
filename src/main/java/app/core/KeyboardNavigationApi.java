/*
 * Static helpers that each forward straight to the View method of the same name, covering keyboard
 * navigation clusters, default focus, autofill and tooltips. None of them checks the platform
 * version, and these View methods come from API level 26, so callers must only reach this class on
 * such devices.
 */
package app.core;

import android.view.View;
import android.view.autofill.AutofillId;

import java.util.Collection;

public abstract class KeyboardNavigationApi {
    /**
     * Adds the focusable clusters of the view's tree to the given collection; direction is a View
     * focus direction such as FOCUS_FORWARD.
     */
    public static void addKeyboardNavigationClusters(View view, Collection<View> views, int direction) {
        view.addKeyboardNavigationClusters(views, direction);
    }

    public static AutofillId getAutofillId(View view) {
        return view.getAutofillId();
    }

    public static int getImportantForAutofill(View view) {
        return view.getImportantForAutofill();
    }

    public static int getNextClusterForwardId(View view) {
        return view.getNextClusterForwardId();
    }

    public static boolean hasExplicitFocusable(View view) {
        return view.hasExplicitFocusable();
    }

    public static boolean isFocusedByDefault(View view) {
        return view.isFocusedByDefault();
    }

    public static boolean isImportantForAutofill(View view) {
        return view.isImportantForAutofill();
    }

    public static boolean isKeyboardNavigationCluster(View view) {
        return view.isKeyboardNavigationCluster();
    }

    /**
     * Searches from the cluster view2 in the given direction and returns the next cluster, or
     * null; focus is not moved.
     */
    public static View keyboardNavigationClusterSearch(View view, View view2, int direction) {
        return view.keyboardNavigationClusterSearch(view2, direction);
    }

    /**
     * Returns whether the view or one of its descendants actually took focus.
     */
    public static boolean restoreDefaultFocus(View view) {
        return view.restoreDefaultFocus();
    }

    public static void setAutofillHints(View view, String... strings) {
        view.setAutofillHints(strings);
    }

    public static void setFocusedByDefault(View view, boolean isFocusedByDefault) {
        view.setFocusedByDefault(isFocusedByDefault);
    }

    public static void setImportantForAutofill(View view, int importantForAutofill) {
        view.setImportantForAutofill(importantForAutofill);
    }

    public static void setKeyboardNavigationCluster(View view, boolean isKeyboardNavigationCluster) {
        view.setKeyboardNavigationCluster(isKeyboardNavigationCluster);
    }

    public static void setNextClusterForwardId(View view, int id) {
        view.setNextClusterForwardId(id);
    }

    public static void setTooltipText(View view, CharSequence text) {
        view.setTooltipText(text);
    }
}
