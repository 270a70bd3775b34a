/*
 * Cancel listener that routes a dialog cancel by mode. Mode 0 forwards it to a DialogFragment's
 * own onCancel. Any other mode resumes a pending coroutine continuation with false. The target's
 * runtime type must match the mode, or the cast throws.
 */
package app.core;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

import kotlinx.coroutines.CancellableContinuation;

public final class CancelDispatcher implements DialogInterface.OnCancelListener {
    /**
     * 0 selects the DialogFragment path, and every other value selects the continuation path.
     */
    public final int mode;
    public final Object target;

    public CancelDispatcher(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        switch (this.mode) {
            case 0:
                DialogFragment dialogFragment = (DialogFragment) this.target;
                Dialog dialog = dialogFragment.getDialog();
                // A fragment whose dialog is already null gets no callback.
                if (dialog != null) {
                    dialogFragment.onCancel(dialog);
                    return;
                }
                return;
            default:
                CancellableContinuation cancellableContinuation = (CancellableContinuation) this.target;
                // A continuation that is already completed or cancelled is left alone, so it is
                // never resumed twice from here.
                if (cancellableContinuation.isActive()) {
                    cancellableContinuation.resumeWith(Boolean.FALSE);
                    return;
                }
                return;
        }
    }
}
