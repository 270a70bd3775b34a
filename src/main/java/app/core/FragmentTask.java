/*
 * Runs one of fifteen actions on a ModernVodFragment, chosen by the int given to the constructor,
 * with any value outside 0 to 14 hiding the message view. Each instance works as a callback passed
 * to views or handlers, so each action only reads and writes the fragment's fields and views. Some
 * actions restore focus to the category list, some show, hide or fade the poster, gradients and
 * action buttons, some leave search or reset flags, and others rebuild the category list after
 * data loads. Case 0 can schedule a retry through PostRunnable once the list has scrolled, and
 * case 12 posts further work to the main looper.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renmerix.mooda.tv.activities.MainActivity;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Each case reads the fragment's state when it runs, not when the task is built, so the same
 * instance can be posted more than once.
 */
public final class FragmentTask implements Runnable {
    public final ModernVodFragment fragment;
    public final int _flag;

    public FragmentTask(ModernVodFragment modernVodFragment, int i) {
        this._flag = i;
        this.fragment = modernVodFragment;
    }

    @Override
    public final void run() {
        switch (_flag) {
            case 0: {
                final ModernVodFragment vodFragment = fragment;
                var film = vodFragment.currentFilm2;
                // Without a current film or a category key there is no row to return to, so focus
                // goes to the category list as a whole.
                if (film == null || vodFragment.currentCategoryKey == null) {
                    
                    View view = vodFragment.categoryRecycler;
                    if (view == null) {
                        view = null;
                    }
                    view.requestFocus();
                } else {
                    // Linear search for the index of the category whose key equals
                    // currentCategoryKey; i stays -1 when no category matches, and then nothing
                    // receives focus.
                    final Iterator iterator = vodFragment.categories.iterator();
                    int i = 0;
                    while (true) {
                        if (!iterator.hasNext()) {
                            i = -1;
                            break;
                        }
                        if (ObjectUtils.equal(((Category) iterator.next()).getKey(), vodFragment.currentCategoryKey)) {
                            break;
                        }
                        i++;
                    }
                    if (i != -1) {
                        
                        RecyclerView recyclerView = vodFragment.categoryRecycler;
                        if (recyclerView == null) {
                            recyclerView = null;
                        }
                        var viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                        // The holder exists only if that row is laid out right now; a row scrolled
                        // off screen yields null.
                        if (viewHolder != null) {
                            viewHolder.itemView.requestFocus();
                        } else {
                            
                            RecyclerView scrollRecycler = vodFragment.categoryRecycler;
                            if (scrollRecycler == null) {
                                scrollRecycler = null;
                            }
                            // Scrolls the row into view and, 100 ms later, gives a PostRunnable
                            // the same index, after the list has had time to lay the row out.
                            scrollRecycler.scrollToPosition(i);
                            
                            RecyclerView postRecycler = vodFragment.categoryRecycler;
                            var delayedRecycler = postRecycler == null ? null : postRecycler;
                            delayedRecycler.postDelayed((Runnable) new PostRunnable(vodFragment, i, 4), 100);
                        }
                    }
                }
                break;
            }
            case 1: {
                var vodFragment = fragment;
                var actionButtons = vodFragment.actionButtonsContainer;
                if (actionButtons == null) {
                    actionButtons = null;
                }
                actionButtons.setVisibility(View.GONE);

                var actionButtons2 = vodFragment.actionButtonsContainer;
                if (actionButtons2 == null) {
                    actionButtons2 = null;
                }
                actionButtons2.setTranslationY(0.0f);

                // Runs after the buttons are hidden and their offset cleared, so the header layout
                // sees the buttons already gone.
                vodFragment.updateSearchHeaderLayout(true);
                break;
            }
            case 2: {
                var vodFragment = fragment;
                if (vodFragment.isAdded()) {
                    var errorView = vodFragment.errorView;
                    // A visible error view stops the exit from search; a missing error view does
                    // not.
                    if (errorView == null || errorView.getVisibility() != View.VISIBLE) {
                        vodFragment.leaveSearch();
                    }
                }
                break;
            }
            case 3: {
                var vodFragment = fragment;
                if (vodFragment.isAdded() && vodFragment.hasMultipleItems) {
                    vodFragment.leaveSearch();
                }
                break;
            }
            case 4: {
                // Thread.NORM_PRIORITY and Process.THREAD_PRIORITY_DEFAULT put the thread back to
                // normal priority after case 11 raised it.
                Thread.currentThread().setPriority(5);
                android.os.Process.setThreadPriority(0);

                var posterImage = fragment.posterImage;
                if (posterImage == null) {
                    posterImage = null;
                }
                // Poster and both gradients fade to fully opaque over 300 ms; case 11 is the
                // mirror image that fades them to zero.
                posterImage.animate().alpha(1f).setDuration(300L).start();

                var gradientLeft = fragment.backgroundGradientLeft;
                if (gradientLeft == null) {
                    gradientLeft = null;
                }
                gradientLeft.animate().alpha(1f).setDuration(300L).start();

                var gradientBottom = fragment.backgroundGradientBottom;
                if (gradientBottom == null) {
                    gradientBottom = null;
                }
                gradientBottom.animate().alpha(1f).setDuration(300L).start();

                // On a non-TV device the header is handled by hideHeaderIfTv, and the category
                // list keeps its current alpha.
                if (fragment.isNotTelevision()) {
                    fragment.hideHeaderIfTv();
                    break;
                }

                var recycler = fragment.categoryRecycler;
                if (recycler == null) {
                    recycler = null;
                }
                recycler.animate().alpha(1f).setDuration(300L).start();
                break;
            }
            case 5: {
                var vodFragment = fragment;
                vodFragment.isMenuOpen = false;
                break;
            }
            case 6: {
                var vodFragment = fragment;

                var shownRecycler = vodFragment.categoryRecycler;
                if (shownRecycler == null) {
                    shownRecycler = null;
                }

                if (shownRecycler.isShown()) {

                    Activity activity = vodFragment.getActivity();
                    // A null activity counts as having no focused view, so the list still asks for
                    // focus; it asks only when nothing else holds focus, so a user's focus is
                    // never taken away.
                    if ((activity != null ? activity.getCurrentFocus() : null) == null) {

                        var focusRecycler = vodFragment.categoryRecycler;

                        focusRecycler.requestFocus();
                    }
                }
                break;
            }
            case 7: {
                ModernVodFragment vodFragment = fragment;
                var actionButtons = vodFragment.actionButtonsContainer;
                if (actionButtons == null) {
                    actionButtons = null;
                }
                actionButtons.setVisibility(View.VISIBLE);

                var actionButtons2 = vodFragment.actionButtonsContainer;
                if (actionButtons2 == null) {
                    actionButtons2 = null;
                }
                // bringToFront draws the button container above its sibling views.
                actionButtons2.bringToFront();
                break;
            }
            case 8: {
                var vodFragment = fragment;
                vodFragment.fullscreen = false;

                // Only the search category pages its results: the shown list grows by up to 120
                // films from the cache each time this runs.
                if (vodFragment.hasLoaded && ObjectUtils.equal(vodFragment.selectedCategory, "glossy_search")) {
                    LinkedHashMap filmsByCategory = vodFragment.filmsByCategory;
                    var films = (List<Film>) filmsByCategory.get("glossy_search");
                    if (films == null) {
                        films = Collections.emptyList();
                    }

                    var cachedFilms = (List<Film>) vodFragment.categoryFilmsCache.get("glossy_search");
                    if (cachedFilms == null) {
                        cachedFilms = Collections.emptyList();
                    }

                    // With 40 films shown and 100 cached, 40 + 120 = 160 is cut down to 100; with
                    // 300 cached it stays 160.
                    int targetCount = films.size() + 120;
                    if (targetCount > cachedFilms.size()) {
                        targetCount = cachedFilms.size();
                    }

                    // Replaces the shown list for the search category, then rebuilds the category
                    // view from filmsByCategory.
                    filmsByCategory.put("glossy_search", ListUtils.take(cachedFilms, targetCount));
                    vodFragment.refreshCategoryList(false);
                }
                break;
            }
            case 9:
                fragment.forceRefresh = false;
                break;
            case 10:
                fragment.showPosterOverlay();
                break;
            case 11: {
                Thread.currentThread().setPriority(10);
                // Thread.MAX_PRIORITY and Process.THREAD_PRIORITY_DISPLAY raise the thread's
                // priority while the fade-out runs.
                android.os.Process.setThreadPriority(-4);

                var posterImage2 = fragment.posterImage;
                if (posterImage2 == null) {
                    posterImage2 = null;
                }
                posterImage2.animate().alpha(0f).setDuration(300L).start();

                var gradientLeft2 = fragment.backgroundGradientLeft;
                if (gradientLeft2 == null) {
                    gradientLeft2 = null;
                }
                gradientLeft2.animate().alpha(0f).setDuration(300L).start();

                var gradientBottom2 = fragment.backgroundGradientBottom;
                if (gradientBottom2 == null) {
                    gradientBottom2 = null;
                }
                gradientBottom2.animate().alpha(0f).setDuration(300L).start();

                if (fragment.isNotTelevision()) {
                    fragment.hideHeaderIfTv();
                    break;
                }

                var recycler2 = fragment.categoryRecycler;
                if (recycler2 == null) {
                    recycler2 = null;
                }
                recycler2.animate().alpha(0f).setDuration(300L).start();
                break;
            }
            case 12: {
                final Context fragmentContext = fragment.getContext();
                // A null context passes this check, and the block runs only while the fragment is
                // attached, shown, not expanded, on a TV and without saved focus.
                if ((fragmentContext == null || AppHelper.isGlossyTvMode(fragmentContext))
                        && fragment.isAdded()
                        && !fragment.isNotTelevision()
                        && !fragment.hasSavedFocus
                        && !fragment.isExpanded
                        && !fragment.isHidden()) {

                    var focusRecycler = fragment.categoryRecycler;
                    if (focusRecycler == null) {
                        focusRecycler = null;
                    }

                    var focusView = focusRecycler.findFocus();
                    var containingView = focusView != null
                            ? fragment.categoryRecycler.findContainingItemView(focusView)
                            : null;

                    // Continues only when no row of the category list holds focus.
                    if (containingView == null) {
                        var categoryAdapter = fragment.categoryAdapter2;
                        if (categoryAdapter != null) {
                            var adapterRecycler = fragment.categoryRecycler;
                            if (adapterRecycler == null) {
                                adapterRecycler = null;
                            }

                            var focusChild = adapterRecycler.findFocus();
                            var containing = focusChild != null
                                    ? adapterRecycler.findContainingItemView(focusChild)
                                    : null;

                            if (containing == null && !categoryAdapter.categories.isEmpty()) {
                                // The first category row is rebound, then the next step is posted
                                // to the main looper so it runs after the current message has
                                // finished.
                                categoryAdapter.notifyItemChanged(0);

                                var task = new CoroutineScopeHolder(7, adapterRecycler, categoryAdapter);
                                new Handler(Looper.getMainLooper()).post(task::invoke);
                            }
                        }
                    }
                }
                break;
            }
            case 13: {
                var vodFragment = fragment;

                var categoryAdapter = vodFragment.categoryAdapter2;
                if (categoryAdapter != null) {
                    categoryAdapter.notifyDataSetChanged();
                }

                // The category chosen by selectDefaultCategory is applied to the fresh adapter
                // data before the loading flags are set.
                vodFragment.selectDefaultCategory();
                vodFragment.hasMultipleItems = true;
                vodFragment.setOverlayVisible(false);
                vodFragment.isLoading = true;

                androidx.fragment.app.FragmentActivity activity = vodFragment.getActivity();
                MainActivity mainActivity = null;
                if (activity instanceof MainActivity) {
                    mainActivity = (MainActivity) activity;
                }

                // The activity overlay fades out only when the host is a MainActivity; any other
                // host skips that step.
                if (mainActivity != null) {
                    mainActivity.fadeOutOverlay();
                }
                break;
            }
            case 14: {
                var vodFragment = fragment;

                // Performs the same steps as case 13.
                var categoryAdapter2 = vodFragment.categoryAdapter2;
                if (categoryAdapter2 != null) {
                    categoryAdapter2.notifyDataSetChanged();
                }

                vodFragment.selectDefaultCategory();
                vodFragment.hasMultipleItems = true;
                vodFragment.setOverlayVisible(false);
                vodFragment.isLoading = true;

                androidx.fragment.app.FragmentActivity activity2 = vodFragment.getActivity();
                MainActivity mainActivity2 = null;
                if (activity2 instanceof MainActivity) {
                    mainActivity2 = (MainActivity) activity2;
                }

                if (mainActivity2 != null) {
                    mainActivity2.fadeOutOverlay();
                }
                break;
            }
            default: {
                var messageView = this.fragment.messageView;
                if (messageView != null) {
                    // 8 is View.GONE, so the message view also stops taking up layout space.
                    messageView.setVisibility(8);
                }
                break;
            }
        }
    }
}
