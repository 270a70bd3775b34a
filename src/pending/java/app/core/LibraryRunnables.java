package app.core;

import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.audio.DefaultAudioSink;
import androidx.media3.exoplayer.offline.DownloadHelper;
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView;

import android.util.Log;

import androidx.lifecycle.Lifecycle;

import java.io.IOException;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Kinds 0, 3, 4 and 6 of ActionRunnable, split out: each is a private lambda of a served library
 * class (material's side-sheet settling runnable, media3's spherical surface release, material's
 * text-field relayout) that reads that class's private fields, and nothing in the tree constructs
 * ActionRunnable with these kinds. With them ViewAction's kinds 4, 7 and 8: private lambdas of
 * media3's DefaultAudioSink (two of one signature) and DownloadHelper (they read its private
 * callback). The build has the libraries; this copy stays out.
 */
public final class LibraryRunnables {
    // ActionRunnable's kind 0: the delayed pause of lifecycle-process's ProcessLifecycleOwner (its
    // copy stays out).
    public static void dispatchPauseIfNeeded(Object target) {
        // With resumedCount at zero, ON_PAUSE is dispatched and firstResume is set.
        // ON_STOP follows only when startedCount is also zero and that flag is set, so
        // stop is never dispatched before pause.
        ProcessLifecycleOwner processLifecycleOwner = (ProcessLifecycleOwner) target;
        int resumedCount = processLifecycleOwner.resumedCount;
        androidx.lifecycle.LifecycleRegistry registry = processLifecycleOwner.registry;
        if (resumedCount == 0) {
            processLifecycleOwner.firstResume = true;
            registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        }
        if (processLifecycleOwner.startedCount == 0 && processLifecycleOwner.firstResume) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            processLifecycleOwner.firstStart = true;
        }
    }

    // ActionAdapter's kinds 3 and 4: OnBackPressedDispatcher's private updateEnabledCallbacks, the
    // enabled-changed callback it gives each added callback.
    public static void updateEnabledCallbacks(Object obj) {
        ((androidx.activity.ab) obj).ad();
    }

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

    public static void audioSinkCallback(Object target, Object payload) {
        DefaultAudioSink.aa((AudioSink.Listener) target, (AudioSink.AudioTrackConfig) payload);
    }

    public static void downloadPrepareError(Object target, Object payload) {
        DownloadHelper.ac((DownloadHelper) target, (IOException) payload);
    }

    public static void downloadPrepared(Object target, Object payload) {
        DownloadHelper.ae((DownloadHelper) target, (DownloadHelper.Callback) payload);
    }

    // ViewAction's kind 5: runs androidx.fragment's pending special-effects transaction.
    public static void runFragmentOperation(Object target, Object payload) {
        ((PendingTransaction) target).execute();
        // Level 2 is Log.VERBOSE. The toString result is discarded, and it is only
        // evaluated when FragmentManager verbose logging is on.
        if (Log.isLoggable("FragmentManager", 2)) {
            ((androidx.fragment.app.ay) payload).toString();
        }
    }
}
