package app.core;

import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Kinds 3, 4 and 6 of ActionRunnable, split out: each is a private lambda of a served library
 * class (material's side-sheet settling runnable, media3's spherical surface release, material's
 * text-field relayout) that reads that class's private fields, and nothing in the tree constructs
 * ActionRunnable with these kinds. The build has the libraries; this copy stays out.
 */
public final class LibraryRunnables {
    public static void settleSheet(Object target) {
        SheetSettleTask sheetSettleTask = (SheetSettleTask) target;
        sheetSettleTask.pending = false;
        SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) sheetSettleTask.behavior;
        SheetDragHelper dragHelper = sideSheetBehavior.ai;
        // While the drag helper is still settling, settling toward targetState continues.
        // Once it stops, targetState is applied only if ah is 2.
        if (dragHelper == null || !dragHelper.continueSettling()) {
            if (sideSheetBehavior.ah == 2) {
                sideSheetBehavior.ar(sheetSettleTask.targetState);
            }
        } else {
            sheetSettleTask.settleTo(sheetSettleTask.targetState);
        }
    }

    public static void releaseSurface(Object target) {
        SphericalGLSurfaceView.aa((SphericalGLSurfaceView) target);
    }

    public static void relayoutTextField(Object target) {
        ((TextInputLayout) target).ag.requestLayout();
    }
}
