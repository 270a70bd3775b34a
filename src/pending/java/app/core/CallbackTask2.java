package app.core;

import kotlin.jvm.functions.Function0;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renmerix.mooda.tv.activities.MainActivity;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs one back-handling action chosen by kind against target, as the back callback the screens
 * add to their activity's dispatcher. The target must match the class that kind expects, or
 * handleOnBackPressed() throws ClassCastException.
 */
public final class CallbackTask2 extends androidx.activity.OnBackPressedCallback {
    public final CopyOnWriteArrayList listeners;
    public Function0 callback;
    public boolean callbackEnabled;
    public int kind;
    public Object target;

    /**
     * Every other constructor chains here, so listeners always exists.
     */
    public CallbackTask2(boolean enabled) {
        super(enabled);
        this.callbackEnabled = enabled;
        this.listeners = new CopyOnWriteArrayList();
    }

    /**
     * Kind 0 starts disabled, unlike the Fragment constructor, which starts enabled.
     */
    public CallbackTask2(androidx.fragment.app.FragmentManager fragment) {
        this( false);
        this.kind = 0;
        this.target = fragment;
    }

    /**
     * Kind 3 hands the whole task to the function, so the function can read or change
     * callbackEnabled and callback.
     */
    public CallbackTask2(ValueFunction function, boolean enabled) {
        this( enabled);
        this.kind = 3;
        this.target = function;
    }

    /**
     * The marker becomes kind directly. Values 1, 2, 4, 5 and 6 pick the matching fragment case,
     * and anything else falls through to SpeedTestFragment.
     */
    public CallbackTask2(Fragment fragment, int marker) {
        this( true);
        this.kind = marker;
        this.target = fragment;
    }

    /**
     * Only one branch runs per call. The early returns inside cases 2 and 5 end the call the same
     * way break does.
     */
    @Override
    public final void handleOnBackPressed() {
        switch (this.kind) {
            case 0: {
                // The manager's own callback: pending transactions run first, then the back stack
                // pops while it has entries.
                androidx.fragment.app.FragmentManager fragment = (androidx.fragment.app.FragmentManager)this.target;
                fragment.executePendingTransactions();
                if (fragment.getBackStackEntryCount() > 0) {
                    fragment.popBackStackImmediate();
                }
                break;
            }
            case 1: {
                ((MessagesFragment)this.target).closeScreen();
                break;
            }
            case 2: {
                ModernSearchFragment fragment = (ModernSearchFragment)this.target;
                fragment.mainContent.getVisibility();
                if (!fragment.consumeBackPress()) {
                    if (fragment.sidePanelOpen) {
                        fragment.closeSidePanel();
                        fragment.showMainContent();
                        fragment.mainFocusView.requestFocus();
                    } else {
                        // Main content is shown again before the search is closed. Closing happens
                        // only when the main content is already active or visible.
                        if (!fragment.isMainContentActive() && fragment.mainContent.getVisibility() != View.VISIBLE) {
                            fragment.showMainContent();
                            fragment.mainFocusView.requestFocus();
                            return;
                        }
                        fragment.closeSearch();
                    }
                }
                break;
            }
            case 3: {
                ((ValueFunction)this.target).invoke(this);
                break;
            }
            case 4: {
                ((ProfileFragment)this.target).dismiss();
                break;
            }
            case 5: {
                SeriesSearchFragment fragment = (SeriesSearchFragment)this.target;
                if (!fragment.consumeBackPress()) {
                    if (fragment.sidePanelOpen) {
                        fragment.closeSidePanel();
                        fragment.showMainContent();
                        fragment.mainFocusView.requestFocus();
                    } else {
                        if (!fragment.isMainContentActive() && fragment.mainContent.getVisibility() != View.VISIBLE) {
                            fragment.showMainContent();
                            fragment.mainFocusView.requestFocus();
                            return;
                        }
                        fragment.closeSearch();
                    }
                }
                break;
            }
            case 6: {
                SettingsFragment fragment = (SettingsFragment)this.target;
                if (fragment.subPageOpen) {
                    fragment.closeSubPage();
                } else {
                    FragmentActivity activity = fragment.getActivity();
                    MainActivity mainActivity;
                    if (activity instanceof MainActivity) {
                        mainActivity = (MainActivity)activity;
                    } else {
                        mainActivity = null;
                    }
                    boolean restartRequired = fragment.restartRequired;
                    if (restartRequired && mainActivity != null) {
                        mainActivity.restartMain();
                    } else if (restartRequired) {
                        fragment.requireActivity().recreate();
                    } else {
                        // The flag is cleared and callback is run before the back press goes to
                        // the activity's dispatcher. That way the dispatch sees this task
                        // disabled.
                        this.callbackEnabled = false;
                        setEnabled(false);
                        fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                    }
                }
                break;
            }
            default: {
                ((SpeedTestFragment)this.target).close();
                break;
            }
        }
    }
}
