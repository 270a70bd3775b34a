package app.core;

import android.content.DialogInterface;

import com.renmerix.mooda.tv.activities.LoginActivity;

/**
 * Kinds 1 and the default of CancelListener, split out word for word: the login screen's and the
 * settings screen's dialog cancels, which read members those screens do not have
 * (dialogShowing, onDialogResult); nothing constructs these kinds. It stays out of the build
 * (README).
 */
public final class LeftOutCancelKinds implements DialogInterface.OnCancelListener {

    public final int kind;
    public final Object target;

    public LeftOutCancelKinds(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (kind) {
            case 1:
                ((LoginActivity) target).dialogShowing = false;
                break;
            default:
                ((SettingsFragment) target).onDialogResult(null);
                break;
        }
    }
}
