/*
 * Handles remote and keyboard keys for the film browsing screen, with one class covering six
 * listener roles chosen by the `variant` passed at construction. Each role reads and changes state
 * on the same `ModernVodFragment`: `isExpanded`, `isMenuOpen`, `forceRefresh`, `detailsVisible`
 * and the category list. Returning true consumes the key, so the view system does not move focus.
 * Returning false lets the default focus movement run. Key codes are Android `KeyEvent` constants,
 * and action 0 is `ACTION_DOWN`.
 */
package app.core;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmerix.mooda.tv.R;
import com.renmerix.mooda.tv.activities.MainActivity;

public final class TvKeyListener implements View.OnKeyListener {
    /**
     * Selects the branch in `onKey`; 0 to 5 have their own handling, and any other value uses the
     * default branch.
     */
    public final int variant;
    public final ModernVodFragment fragment;

    public TvKeyListener(ModernVodFragment modernVodFragment, int i) {
        this.variant = i;
        this.fragment = modernVodFragment;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Cases 0 and 1 differ only in what DPAD_UP does: 0 starts the "films" stream, and 1
        // focuses the "films" tab.
        switch (this.variant) {
            case 0: {
                ModernVodFragment modernVodFragment = this.fragment;
                boolean z = true;
                // On DPAD_UP press, true is returned even when the host activity is not a
                // `MainActivity` and nothing is done.
                if (i != 19 || keyEvent.getAction() != 0) {
                    if (i != 22 || keyEvent.getAction() != 0) {
                        z = false;
                    } else {
                        // On DPAD_RIGHT press, the details pane is opened before focus is moved to
                        // the current category's film.
                        modernVodFragment.setDetailsOpen(true);
                        modernVodFragment.focusCurrentCategoryFilm();
                    }
                } else {
                    FragmentActivity activity2 = modernVodFragment.getActivity();
                    MainActivity mainActivity = activity2 instanceof MainActivity ? (MainActivity) activity2 : null;
                    if (mainActivity != null) {
                        mainActivity.playStream("films", true);
                    }
                }
                return z;
            }
            case 1: {
                ModernVodFragment modernVodFragment2 = this.fragment;
                boolean z2 = true;
                if (i != 19 || keyEvent.getAction() != 0) {
                    if (i != 22 || keyEvent.getAction() != 0) {
                        z2 = false;
                    } else {
                        modernVodFragment2.setDetailsOpen(true);
                        modernVodFragment2.focusCurrentCategoryFilm();
                    }
                } else {
                    FragmentActivity activity3 = modernVodFragment2.getActivity();
                    MainActivity mainActivity2 = activity3 instanceof MainActivity ? (MainActivity) activity3 : null;
                    if (mainActivity2 != null) {
                        mainActivity2.focusTabFragment("films");
                    }
                }
                return z2;
            }
            case 2: {
                ModernVodFragment modernVodFragment3 = this.fragment;
                // Every press counts as user activity, even for keys passed through later.
                // Releases are never consumed.
                if (keyEvent.getAction() == 0) {
                    modernVodFragment3.onUserInteraction();
                }
                if (keyEvent.getAction() != 0) {
                    return false;
                }
                // BACK always returns true. An expanded detail collapses first. Off television,
                // the activity's own back handling runs. On television, the first press shows a
                // short toast and starts the delayed task.
                if (i == 4) {
                    if (modernVodFragment3.isExpanded) {
                        modernVodFragment3.collapseFilmDetail();
                    } else if (modernVodFragment3.isNotTelevision()) {
                        ComponentActivity activity4 = modernVodFragment3.getActivity();
                        if (activity4 != null) {
                            activity4.onBackPressed();
                        }
                    } else if (!modernVodFragment3.isMenuOpen) {
                        // First back press only warns; a second one within the delay leaves
                        modernVodFragment3.isMenuOpen = true;
                        Toast.makeText(modernVodFragment3.requireContext(), modernVodFragment3.getString(R.string.press_back_to_return_tv), 0).show();
                        modernVodFragment3.delayHandler.postDelayed(new FragmentTask(modernVodFragment3, 5), 2000L);
                    } else {
                        // This runs only when `isMenuOpen` is already true, meaning the warning
                        // was shown and not yet cleared.
                        FragmentActivity requireActivity = modernVodFragment3.requireActivity();
                        if (requireActivity instanceof MainActivity) {
                            ((MainActivity) requireActivity).handleBackNavigation();
                        }
                    }
                    return true;
                }
                // 47 is the S key, which opens search.
                if (i == 47) {
                    modernVodFragment3.openSearch();
                    return true;
                }
                // ENTER is left to the focused view so it can handle its own click.
                if (i == 66) {
                    return false;
                }
                // MENU, TV, GUIDE, SETTINGS and TV_INPUT are swallowed so they have no effect
                // here.
                if (i == 82 || i == 170 || i == 172 || i == 176 || i == 178) {
                    return true;
                }
                switch (i) {
                    case 19: {
                        if (modernVodFragment3.isExpanded) {
                            modernVodFragment3.collapseFilmDetail();
                            return true;
                        }
                        RecyclerView recyclerView = modernVodFragment3.categoryRecycler;
                        LinearLayoutManager linearLayoutManager = null;
                        // Without a `LinearLayoutManager`, the position stays 0 and search opens.
                        // If no row is fully visible, the method gives -1 and UP falls through to
                        // normal focus.
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            linearLayoutManager = (LinearLayoutManager) layoutManager;
                        }
                        int i2 = 0;
                        if (linearLayoutManager != null) {
                            i2 = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                        }
                        if (i2 == 0) {
                            modernVodFragment3.openSearch();
                            return true;
                        }
                        return false;
                    }
                    case 20:
                        if (modernVodFragment3.isExpanded) {
                            modernVodFragment3.collapseFilmDetail();
                            return true;
                        }
                        return false;
                    // LEFT, RIGHT and CENTER move or select normally.
                    case 21:
                    case 22:
                    case 23:
                        return false;
                    // INFO, the channel keys and the four colour keys are swallowed.
                    case 165:
                    case 166:
                    case 167:
                    case 183:
                    case 184:
                    case 185:
                    case 186:
                        return true;
                    default:
                        // Any other pressed key collapses an open detail and is consumed.
                        if (modernVodFragment3.isExpanded) {
                            modernVodFragment3.collapseFilmDetail();
                        }
                        return true;
                }
            }
            case 3: {
                ModernVodFragment modernVodFragment4 = this.fragment;
                // During a forced refresh, every key, including releases, is consumed, and no
                // user-activity signal is sent.
                if (modernVodFragment4.forceRefresh) {
                    return true;
                }
                if (keyEvent.getAction() == 0) {
                    // In glossy TV mode, DOWN with details visible uses the flagged collapse. If
                    // that condition is not met, the plain expanded check below still applies.
                    if (i == 20 && modernVodFragment4.detailsVisible) {
                        Context context = modernVodFragment4.getContext();
                        if (context != null && AppHelper.isGlossyTvMode(context)) {
                            modernVodFragment4.collapseFilmDetail(true);
                            return true;
                        }
                    }
                    // BACK, UP and DOWN only consume the key when a detail is expanded; otherwise,
                    // they pass through.
                    if (i == 4 || i == 19 || i == 20) {
                        if (modernVodFragment4.isExpanded) {
                            modernVodFragment4.collapseFilmDetail();
                            return true;
                        }
                    }
                }
                return false;
            }
            case 4:
                // CENTER opens search; DOWN moves focus into the category list; all other keys
                // pass through.
                if (keyEvent.getAction() == 0 && i == 23) {
                    this.fragment.openSearch();
                    return true;
                } else if (keyEvent.getAction() != 0 || i != 20) {
                    return false;
                } else {
                    View view2 = this.fragment.categoryRecycler;
                    view2.requestFocus();
                    return true;
                }
            case 5:
                if (keyEvent.getAction() == 0) {
                    this.fragment.onUserInteraction();
                }
                if (keyEvent.getAction() != 0) {
                    return false;
                }
                // Media keys are consumed
                if (i == 126 || i == 127 || (i >= 85 && i <= 90)) {
                    return true;
                }
                return false;
            default: {
                ModernVodFragment modernVodFragment6 = this.fragment;
                // Unlike case 3, user activity is reported before the `forceRefresh` check, so
                // presses still count during a refresh.
                if (keyEvent.getAction() == 0) {
                    modernVodFragment6.onUserInteraction();
                }
                if (modernVodFragment6.forceRefresh) {
                    return true;
                }
                if (keyEvent.getAction() == 0) {
                    switch (i) {
                        case 19: {
                            if (modernVodFragment6.isExpanded) {
                                modernVodFragment6.collapseFilmDetail();
                                return true;
                            }
                            RecyclerView recyclerView2 = modernVodFragment6.categoryRecycler;
                            LinearLayoutManager linearLayoutManager2 = null;
                            RecyclerView.LayoutManager layoutManager2 = recyclerView2.getLayoutManager();
                            if (layoutManager2 instanceof LinearLayoutManager) {
                                linearLayoutManager2 = (LinearLayoutManager) layoutManager2;
                            }
                            int i3 = 0;
                            if (linearLayoutManager2 != null) {
                                i3 = linearLayoutManager2.findFirstCompletelyVisibleItemPosition();
                            }
                            // When the first row is fully visible, or there is no linear layout
                            // manager, UP opens search instead of moving focus.
                            if (i3 == 0) {
                                modernVodFragment6.openSearch();
                                return true;
                            }
                            // UP and DOWN notify the fragment and then return false, so the list's
                            // normal focus movement still happens.
                            modernVodFragment6.onVerticalNavigation();
                            break;
                        }
                        case 20:
                            if (modernVodFragment6.isExpanded) {
                                modernVodFragment6.collapseFilmDetail();
                                return true;
                            }
                            modernVodFragment6.onVerticalNavigation();
                            break;
                        case 21:
                        case 22:
                            // Sideways moves stop the trailer player and pause playback, but do
                            // not consume the key, so focus still moves.
                            TrailerManager.releasePlayer();
                            modernVodFragment6.pausePlayback();
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        }
    }
}
