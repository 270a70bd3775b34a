package app.core;

import androidx.lifecycle.Lifecycle;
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
                // With resumedCount at zero, ON_PAUSE is dispatched and firstResume is set.
                // ON_STOP follows only when startedCount is also zero and that flag is set, so
                // stop is never dispatched before pause.
                ProcessLifecycleOwner processLifecycleOwner = (ProcessLifecycleOwner) this.target;
                int resumedCount = processLifecycleOwner.resumedCount;
                androidx.lifecycle.aa registry = processLifecycleOwner.registry;
                if (resumedCount == 0) {
                    processLifecycleOwner.firstResume = true;
                    registry.ae(Lifecycle.Event.ON_PAUSE);
                }
                if (processLifecycleOwner.startedCount == 0 && processLifecycleOwner.firstResume) {
                    registry.ae(Lifecycle.Event.ON_STOP);
                    processLifecycleOwner.firstStart = true;
                    break;
                }
                break;
            case 1:
                ((PendingTask) this.target).execute();
                break;
            case 2:
                SettingsFragment settingsFragment = (SettingsFragment) this.target;
                // The transaction is built and committed only while the fragment is added and bl()
                // on its parent manager is false.
                if (settingsFragment.isAdded() && !settingsFragment.getParentFragmentManager().bl()) {
                    androidx.fragment.app.FragmentManager parentFragmentManager = settingsFragment.getParentFragmentManager();
                    parentFragmentManager.getClass();
                    androidx.fragment.app.aa transaction = new androidx.fragment.app.aa(parentFragmentManager);
                    transaction.aj(settingsFragment);
                    transaction.ab(new FragmentTransitionState(settingsFragment, 7));
                    transaction.ah(true);
                    break;
                }
                break;
            case 3:
                SheetSettleTask sheetSettleTask = (SheetSettleTask) this.target;
                sheetSettleTask.pending = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) sheetSettleTask.behavior;
                SheetDragHelper dragHelper = sideSheetBehavior.ai;
                // While the drag helper is still settling, settling toward targetState continues.
                // Once it stops, targetState is applied only if ah is 2.
                if (dragHelper == null || !dragHelper.continueSettling()) {
                    if (sideSheetBehavior.ah == 2) {
                        sideSheetBehavior.ar(sheetSettleTask.targetState);
                        break;
                    }
                } else {
                    sheetSettleTask.settleTo(sheetSettleTask.targetState);
                    break;
                }
                break;
            case 4:
                SphericalGLSurfaceView.aa((SphericalGLSurfaceView) this.target);
                break;
            case 5:
                ((SubscriptionMonitor) this.target).refresh();
                break;
            case 6:
                ((TextInputLayout) this.target).ag.requestLayout();
                break;
            case 7:
                ((PlayerBridge) this.target).release();
                break;
            default:
                // Queues a RetryAction on the event database rather than running the retry on this
                // thread.
                Dependencies dependencies = (Dependencies) this.target;
                dependencies.getClass();
                RetryAction retryAction = new RetryAction(dependencies, 5);
                ((EventDatabase) dependencies.eventDatabase).enqueue(retryAction);
                break;
        }
    }
}
