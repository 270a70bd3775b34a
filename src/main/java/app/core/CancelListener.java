/*
 * Runs one of several cancel actions for a dialog, chosen by the kind code given at construction
 * and applied to the target object passed with it.
 */
package app.core;

import android.content.DialogInterface;
import android.view.View;

import kotlin.jvm.functions.Function0;

import com.renmerix.mooda.tv.activities.PairingScanActivity;
import com.renmerix.mooda.tv.activities.SeriesDetailActivity;

public final class CancelListener implements DialogInterface.OnCancelListener {

    /**
     * Kind 0 invokes the target as a Function0, kind 2 treats it as a PairingScanActivity, and
     * kind 3 treats it as a SeriesDetailActivity. Any other value makes onCancel do nothing. The
     * target must be of the type its kind expects, or the cast throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public CancelListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (kind) {
            case 0:
                ((Function0) target).invoke();
                break;
            case 2: {
                // Reading the field makes sure PairingScanActivity is initialized.
                int requestCode = PairingScanActivity.requestCode;
                PairingScanActivity activity = (PairingScanActivity) target;
                // The dialog flag and the scan button are reset before restartScan runs, so the
                // activity is back to its pre-dialog state when scanning resumes.
                activity.dialogShown = false;
                View scanButton = activity.scanButton;
                scanButton.setEnabled(true);
                activity.restartScan();
                break;
            }
            case 3: {
                // Reading the companion makes sure SeriesDetailActivity is initialized.
                SeriesDetailActivity.Companion companion = SeriesDetailActivity.Companion;
                ((SeriesDetailActivity) target).finish();
                break;
            }
        }
    }
}
