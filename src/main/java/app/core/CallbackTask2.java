/*
 * Runs each back press from the dispatcher through handleOnBackPressed into execute. execute
 * switches on kind and casts target to the type that branch expects. Each constructor sets both
 * fields together. The FragmentManager form starts disabled with kind 0. The fragment form starts
 * enabled with a kind the caller chooses. The function form takes its enabled state from the
 * caller. Both fields are public and mutable, so a caller that changes one must change the other
 * to match.
 */
package app.core;


import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.renmerix.mooda.tv.activities.MainActivity;

/**
 * A back-press callback that runs one back-handling action chosen by kind against target. The
 * target must match the class that kind expects, or execute() throws ClassCastException.
 */
public final class CallbackTask2 extends OnBackPressedCallback {
    /**
     * Selects the branch in execute. 0 pops the fragment manager, 1 to 6 each handle one screen or
     * a function, and any other value falls to the speed-test branch.
     */
    public int kind;
    /**
     * The cast to the expected type happens only when execute runs, so a mismatch with kind shows
     * up on the back press, not at construction.
     */
    public Object target;

    /**
     * Leaves kind at 0 and target null, so both must be assigned before execute runs, because the
     * kind 0 branch calls methods on target.
     */
    public CallbackTask2(boolean enabled) {
        super(enabled);
    }

    /**
     * Starts disabled, so the dispatcher passes over it until setEnabled(true) is called.
     */
    public CallbackTask2(FragmentManager fragmentManager) {
        this( false);
        this.kind = 0;
        this.target = fragmentManager;
    }

    /**
     * Kind 3 hands the whole task to the function, so the function can read or change whether
     * it is enabled.
     */
    public CallbackTask2(ValueFunction function, boolean enabled) {
        this( enabled);
        this.kind = 3;
        this.target = function;
    }

    /**
     * Starts enabled, and marker becomes kind unchanged, so it must name the branch for this
     * fragment's class, for example 2 for ModernSearchFragment or 6 for SettingsFragment.
     */
    public CallbackTask2(Fragment fragment, int marker) {
        this( true);
        this.kind = marker;
        this.target = fragment;
    }

    @Override
    public final void handleOnBackPressed() {
        execute();
    }

    /**
     * Public, so the same handling can be run directly as well as through the dispatcher.
     */
    public final void execute() {
        switch (this.kind) {
            case 0: {
                FragmentManager fragmentManager = (FragmentManager)this.target;
                fragmentManager.executePendingTransactions();
                // Pops while enabled; a disabled callback is skipped by the dispatcher, which then
                // hands the back press on by itself.
                if (isEnabled()) {
                    fragmentManager.popBackStackImmediate();
                }
                break;
            }
            case 1: {
                ((MessagesFragment)this.target).closeScreen();
                break;
            }
            case 2: {
                ModernSearchFragment fragment = (ModernSearchFragment)this.target;
                fragment.searchContainer.getVisibility();
                // A true result from consumeBackPress means the fragment handled the press itself,
                // and nothing else here runs.
                if (!fragment.consumeBackPress()) {
                    // While details are shown, back closes them and puts focus on the keyboard
                    // grid instead of leaving the screen.
                    if (fragment.detailsVisible) {
                        fragment.hideDetails();
                        fragment.showSearchContainer();
                        fragment.keyboardGrid.requestFocus();
                    } else {
                        // A hidden search container is shown again on this press. Only a press
                        // while it is visible exits to VOD, so leaving from a hidden state takes
                        // two presses.
                        if (fragment.searchContainer.getVisibility() != View.VISIBLE) {
                            fragment.showSearchContainer();
                            fragment.keyboardGrid.requestFocus();
                            return;
                        }
                        fragment.exitToVod();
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
                // Same order of checks as kind 2, except that details close through showSearch and
                // the exit goes to the series screen.
                if (!fragment.consumeBackPress()) {
                    if (fragment.detailsVisible) {
                        fragment.showSearch();
                        fragment.showSearchContainer();
                        fragment.keyboardGrid.requestFocus();
                    } else {
                        if (fragment.searchContainer.getVisibility() != View.VISIBLE) {
                            fragment.showSearchContainer();
                            fragment.keyboardGrid.requestFocus();
                            return;
                        }
                        fragment.exitToSeries();
                    }
                }
                break;
            }
            case 6: {
                SettingsFragment fragment = (SettingsFragment)this.target;
                // An open sub-page takes the press, so the settings screen itself is left only
                // from its top level.
                if (fragment.isSubPageOpen()) {
                    fragment.closeSubPage();
                } else {
                    FragmentActivity activity = fragment.getActivity();
                    MainActivity mainActivity;
                    if (activity instanceof MainActivity) {
                        mainActivity = (MainActivity)activity;
                    } else {
                        mainActivity = null;
                    }
                    // A pending language change rebuilds the UI instead of going back. A
                    // MainActivity host restarts its main content, and any other host activity is
                    // recreated.
                    boolean restartRequired = fragment.getLanguageChangePending();
                    if (restartRequired && mainActivity != null) {
                        mainActivity.restartMain();
                    } else if (restartRequired) {
                        fragment.requireActivity().recreate();
                    } else {
                        // Disabled before the back press goes to the activity's dispatcher, so the
                        // dispatch skips this task.
                        setEnabled(false);
                        fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                    }
                }
                break;
            }
            // Any kind not listed above, including negative values, ends here and treats target as
            // a SpeedTestFragment.
            default: {
                ((SpeedTestFragment)this.target).navigateBack();
                break;
            }
        }
    }
}
