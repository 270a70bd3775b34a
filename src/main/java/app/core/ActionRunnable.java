package app.core;

import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

/**
 * The action is chosen by kind. target must be the type that kind expects, or the cast fails.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ActionRunnable(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // lifecycle-process's delayed pause of the ProcessLifecycleOwner copy: split out
                // with the copy (LibraryRunnables).
                break;
            case 1:
                ((PendingTask) this.target).execute();
                break;
            case 2:
                SettingsFragment settingsFragment = (SettingsFragment) this.target;
                // The transaction is built and committed only while the fragment is added and its
                // parent manager has not saved its state.
                if (settingsFragment.isAdded() && !settingsFragment.getParentFragmentManager().isStateSaved()) {
                    androidx.fragment.app.FragmentManager parentFragmentManager = settingsFragment.getParentFragmentManager();
                    parentFragmentManager.getClass();
                    androidx.fragment.app.FragmentTransaction transaction = parentFragmentManager.beginTransaction();
                    transaction.detach(settingsFragment);
                    transaction.attach(settingsFragment);
                    transaction.commitAllowingStateLoss();
                    break;
                }
                break;
            case 3:
                // material SideSheetBehavior's settling runnable: split out (LibraryRunnables).
                break;
            case 4:
                // media3 SphericalGLSurfaceView's release lambda: split out (LibraryRunnables).
                break;
            case 5:
                ((SubscriptionMonitor) this.target).refresh();
                break;
            case 6:
                // material TextInputLayout's relayout lambda: split out (LibraryRunnables).
                break;
            case 7:
                ((PlayerBridge) this.target).release();
                break;
            default:
                // WorkInitializer's scheduling job (Dependencies) stays out with its copy.
                break;
        }
    }
}
