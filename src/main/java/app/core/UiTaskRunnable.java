/*
 * Runs one of several UI follow-up tasks, chosen by the kind code given at construction. Each
 * branch casts the stored target to the type it expects and uses the stored flag. Kind 0 forwards
 * a skip-silence change to an audio event dispatcher, 1 steps a VLC player through playback
 * fallbacks, 2 shows a PIN dialog, 3 finishes a settings collection reset, and any other kind
 * shows the soft keyboard for a view. Kind and target must match, or the cast throws
 * ClassCastException.
 */
package app.core;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.media3.exoplayer.audio.AudioRendererEventListener;

import com.renmerix.mooda.tv.R;
import com.renmerix.mooda.tv.activities.EmbeddedVlcPlayerActivity;
import com.renmerix.mooda.tv.activities.MainActivity;

import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class UiTaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public UiTaskRunnable(int i, Object obj, boolean flag) {
        this.kind = i;
        this.target = obj;
        this.flag = flag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity mainActivity = null;
        androidx.core.view.WindowInsetsControllerCompat insetsController = null;
        Object obj = this.target;
        boolean flag = this.flag;
        switch (this.kind) {
            case 0:
                // The dispatcher hands the skip-silence change to its listener on its own handler.
                ((AudioRendererEventListener.EventDispatcher) obj).skipSilenceEnabledChanged(flag);
                break;
            case 1:
                EmbeddedVlcPlayerActivity player = (EmbeddedVlcPlayerActivity) obj;
                // Each report steps down one fallback and restarts playback. A flagged report
                // first switches to simple yadif and a second one blocks deinterlacing. After
                // that, or for any unflagged report, software decoding is turned on, and once that
                // is also used the activity shows a playback error and closes. For example, four
                // flagged reports in a row restart with yadif, then without deinterlacing, then in
                // software, and the fourth ends playback.
                if (flag && !player.useSimpleYadif) {
                    player.useSimpleYadif = true;
                    player.releasePlayer();
                    player.initializeVlcAndPlay();
                    break;
                } else if (flag && !player.deinterlaceBlocked) {
                    player.deinterlaceBlocked = true;
                    player.releasePlayer();
                    player.initializeVlcAndPlay();
                    break;
                } else if (!player.softwareDecode) {
                    player.softwareDecode = true;
                    player.releasePlayer();
                    player.initializeVlcAndPlay();
                    break;
                } else {
                    Toast.makeText(player, player.getString(R.string.playback_error), Toast.LENGTH_SHORT).show();
                    player.finish();
                    break;
                }
            case 2:
                MainActivity hostActivity = (MainActivity) obj;
                AtomicInteger atomicInteger = MainActivity.instanceCounter;
                // The PIN dialog opens only while parental control is on and the activity is
                // neither finishing nor destroyed, so a task run late does not open a dialog on a
                // closing screen.
                if (!hostActivity.isFinishing() && !hostActivity.isDestroyed() && hostActivity.parentalControlActive) {
                    hostActivity.showPinDialog(flag);
                }
                break;
            case 3:
                SettingsFragment presenter = (SettingsFragment) obj;
                // Work happens only while the fragment is attached, since requireContext below
                // throws IllegalStateException otherwise. A detached fragment makes this task do
                // nothing.
                if (presenter.isAdded()) {
                    View resetButton = presenter.btnResetAllCollections;
                    if (resetButton == null) {
                        resetButton = null;
                    }
                    // The reset button is re-enabled whether the reset finished or is still
                    // pending.
                    resetButton.setEnabled(true);
                    // A true flag means the reset is done. The channel cache is cleared only when
                    // the host activity is a MainActivity.
                    if (flag) {
                        androidx.fragment.app.FragmentActivity fragmentActivity = presenter.getActivity();
                        if (fragmentActivity instanceof MainActivity) {
                            mainActivity = (MainActivity) fragmentActivity;
                        }
                        if (mainActivity != null) {
                            mainActivity.clearChannelCacheForCategory();
                        }
                    }
                    // The flag picks the done or the pending message.
                    Toast.makeText(presenter.requireContext(), flag ? R.string.settings_reset_all_collections_done : R.string.settings_reset_all_collections_pending, Toast.LENGTH_LONG).show();
                    break;
                }
                break;
            default:
                View view = (View) obj;
                // With the flag set, the keyboard is first requested through a window insets
                // controller. If no controller can be obtained, control falls through to
                // InputMethodManager below.
                if (flag) {
                    WeakHashMap<View, String> weakHashMap = ViewCompatCache.cache;
                    if (Build.VERSION.SDK_INT >= 30) {
                        insetsController = androidx.core.view.ViewCompat.getWindowInsetsController(view);
                    } else {
                        // Below API 30, base contexts are unwrapped until an Activity is found.
                        // Reaching a context that is not a ContextWrapper ends the search with no
                        // controller.
                        Context context = view.getContext();
                        while (true) {
                            if (!(context instanceof ContextWrapper)) {
                                break;
                            } else if (context instanceof Activity) {
                                Window window = ((Activity) context).getWindow();
                                if (window != null) {
                                    insetsController = new androidx.core.view.WindowInsetsControllerCompat(window, view);
                                }
                                break;
                            } else {
                                context = ((ContextWrapper) context).getBaseContext();
                            }
                        }
                    }
                    if (insetsController != null) {
                        insetsController.show(androidx.core.view.WindowInsetsCompat.Type.ime());
                        break;
                    }
                }
                // This is reached when the flag is false or no controller was found. Here 1 is
                // InputMethodManager.SHOW_IMPLICIT.
                Object inputMethodManager = ContextCompat.getSystemService(view.getContext(), InputMethodManager.class);
                ((InputMethodManager) inputMethodManager).showSoftInput(view, 1);
                break;
        }
    }

    /**
     * Builds a keyboard task. Kind 4 lands in the default branch, and the false flag sends it
     * straight to showSoftInput.
     */
    public UiTaskRunnable(View view) {
        this.kind = 4;
        this.target = view;
        this.flag = false;
    }

    /**
     * Builds a playback fallback task for the player, with the flag deciding whether the
     * deinterlacing steps are tried first.
     */
    public UiTaskRunnable(boolean z, EmbeddedVlcPlayerActivity player) {
        this.kind = 1;
        this.flag = z;
        this.target = player;
    }
}
