/*
 * Styles a dialog at the moment it is shown, taking one of two paths by mode. Mode 0 decorates an
 * AlertDialog's window and list using the Context passed with it. Any other mode dims, sizes and
 * focuses a plain Dialog. That path takes its Context from a Function0, invoked again each time
 * one is needed, so one show can call the supplier several times. It picks its layout from a TV
 * check whose result is kept in the static AppHelper.cachedIsTelevision, shared with any other
 * code that reads or writes that field.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

/**
 * One listener type with two behaviours chosen by mode. In mode 0, firstArg is an AlertDialog and
 * secondArg is a Context. In any other mode, firstArg is a Function0 that yields a Context and
 * secondArg is a Dialog.
 */
public final class DialogShowListener2 implements DialogInterface.OnShowListener {
    /**
     * Fixed at construction and read on every onShow; 0 selects the AlertDialog path, and every
     * other value selects the Dialog path.
     */
    public final int mode;
    public final Object firstArg;
    public final Object secondArg;

    public DialogShowListener2(final int mode, final Object firstArg, final Object secondArg) {
        this.mode = mode;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void onShow(final DialogInterface dialogInterface) {
        switch (this.mode) {
            case 0: {
                AlertDialog appDialog = (AlertDialog) this.firstArg;
                final Context context = (Context) this.secondArg;
                // Each window lookup allows for a null window, in which case the dialog keeps its
                // default background and styling.
                final Window window = appDialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(AppHelper.createBackgroundDrawable(context, false, false, 18.0f, 6));
                }
                final Window window2 = appDialog.getWindow();
                if (window2 != null) {
                    final View decorView = window2.getDecorView();
                    if (decorView != null) {
                        ThemeHelper.applyTvStyleIfEnabled(decorView);
                    }
                }
                // Without a list view, all list styling is skipped; the posted ViewAction runs
                // later from the list's message queue, after this method has returned.
                final ListView listView = appDialog.getListView();
                if (listView != null) {
                    listView.setSelector(ThemeHelper.createCheckableBackground(context));
                    listView.setDivider(null);
                    listView.post(new ViewAction(12, context, listView));
                    listView.setOnHierarchyChangeListener(new HierarchyListener(0));
                    break;
                }
                break;
            }
            default: {
                final kotlin.jvm.functions.Function0 callback2 = (kotlin.jvm.functions.Function0) this.firstArg;
                final Dialog dialog = (Dialog) this.secondArg;
                // The parent of pin_display is styled only when the supplier's Context reports
                // glossy TV mode, the text view exists and its parent is a View.
                if (AppHelper.isGlossyTvMode((Context) callback2.invoke())) {
                    final TextView textView = (TextView) dialog.findViewById(ResourceIds.pin_display);
                    View parentView = null;
                    final ViewParent parent = (textView != null) ? textView.getParent() : null;
                    if (parent instanceof View) {
                        parentView = (View) parent;
                    }
                    if (parentView != null) {
                        ThemeHelper.stylePinDialog(parentView);
                    }
                }
                final Window window3 = dialog.getWindow();
                if (window3 != null) {
                    boolean isTelevision = false;
                    // The window gets a transparent background and a dim amount; the dim is set in
                    // the attributes and again through setDimAmount after setAttributes.
                    window3.setBackgroundDrawable(new ColorDrawable(0));
                    window3.addFlags(2);
                    final WindowManager.LayoutParams attributes = window3.getAttributes();
                    attributes.alpha = 1.0f;
                    attributes.dimAmount = 0.68f;
                    attributes.gravity = 17;
                    window3.setAttributes(attributes);
                    window3.setDimAmount(0.68f);
                    final Context context = (Context) callback2.invoke();
                    // Detects TV devices once and caches the result.
                    final Boolean cachedIsTelevision = AppHelper.cachedIsTelevision;
                    if (cachedIsTelevision != null) {
                        isTelevision = cachedIsTelevision;
                    } else {
                        final PackageManager packageManager = context.getPackageManager();
                        if ((context.getResources().getConfiguration().uiMode & 0xf) == 4
                                || packageManager.hasSystemFeature("android.hardware.type.television")
                                || packageManager.hasSystemFeature("android.software.leanback")
                                || packageManager.hasSystemFeature("android.software.leanback_only")) {
                            isTelevision = true;
                        }
                        AppHelper.cachedIsTelevision = isTelevision;
                    }
                    // Off TV, the width is the smaller of two dimensions resolved from the same
                    // helper, and the height comes from a second helper built for that call.
                    if (!isTelevision) {
                        final DimensionRange loadingHelper = AppHelper.createLoadingHelper((Context) callback2.invoke());
                        window3.setLayout(Math.min(DimensionRange.resolveContextDimensionDefault(loadingHelper, 0.98f, 240.0f, 4), DimensionRange.resolveContextDimensionDefault(loadingHelper, 0.547f, 240.0f, 4)), DimensionRange.resolveViewDimensionDefault(AppHelper.createLoadingHelper((Context) callback2.invoke()), 0.78f, 220.0f, 4));
                    } else {
                        // On TV the size is fixed in dp and scaled by display density, then
                        // truncated by the int cast; at density 2.0 this gives 700 by 900 pixels.
                        window3.setLayout((int)(350.0f * ((Context) callback2.invoke()).getResources().getDisplayMetrics().density), (int)(450.0f * ((Context) callback2.invoke()).getResources().getDisplayMetrics().density));
                    }
                    // The decor view is made focusable in touch mode before focus is requested,
                    // because requestFocus does nothing for a view that cannot take focus in the
                    // current mode.
                    final View decorView2 = window3.getDecorView();
                    decorView2.setFocusableInTouchMode(true);
                    decorView2.bringToFront();
                    decorView2.requestFocus();
                }
                // This check uses the dialog's own Context and runs after the sizing above, so in
                // glossy TV mode it replaces the dim with 0.3 and the width with 320 dp, passing
                // -2 as the height.
                if (AppHelper.isGlossyTvMode(dialog.getContext())) {
                    final Window window4 = dialog.getWindow();
                    if (window4 != null) {
                        window4.setDimAmount(0.3f);
                        window4.setLayout(AppHelper.dpToPx(320, dialog.getContext()), -2);
                    }
                    break;
                }
                break;
            }
        }
    }
}
