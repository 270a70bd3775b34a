/*
 * Runnable that applies one of eight deferred actions to a ModernVodFragment for a given Film,
 * chosen by kind. Each conditional case re-reads the fragment's current state when it runs and
 * acts only if item is still the relevant film, compared by id in cases 0, 1 and 5 and by
 * ObjectUtils.equal in cases 2, 3 and 6. Case 4 checks only view readiness, and the default binds
 * item with no check. Case 0 sets selectionSettled and case 1 clears focusPending, which case 6
 * reads.
 */
package app.core;

import android.view.View;

/**
 * State dispatch task.
 */
public final class StateDispatchTask implements Runnable {

    /**
     * Selects the case in run: 0 to 6, and any other value binds item.
     */
    public final int kind;
    public final ModernVodFragment fragment;
    public final Film item;

    /**
     * Task class.
     * @param fragment fragment/owner
     * @param item film
     * @param kind task kind
     */
    public StateDispatchTask(final ModernVodFragment fragment, final Film item, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.item = item;
    }

    /**
     * Executes task.
     */
    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                    final ModernVodFragment fragment = this.fragment;
                    final Film selectedMovie = fragment.selectedMovie;
                    // Applies only while item is still the selected film by id and the view is
                    // ready.
                    if (selectedMovie != null && selectedMovie.getId() == item.getId()) {
                        if (fragment.isViewReady()) {
                            // Marked settled even when no synopsis is shown.
                            fragment.selectionSettled = true;
                            Integer synopsisFor = fragment.synopsisMovieId;
                            int filmId = item.getId();
                            // The cached synopsis is shown only if it was loaded for this film's
                            // id and is non-null, so text loaded for another film is not shown
                            // here.
                            if (synopsisFor != null && synopsisFor.intValue() == filmId) {
                                final String synopsis = fragment.synopsis;
                                if (synopsis != null) {
                                    fragment.showSynopsis(item, synopsis);
                                }
                            }
                        }
                    }
                    break;
                }
            case 1: {
                    final ModernVodFragment fragment = this.fragment;
                    // Every path through this case clears focusPending, whether or not focus
                    // moves.
                    if (!fragment.isViewReady()) {
                        fragment.focusPending = false;
                        break;
                    }
                    final Film expandedMovie = fragment.expandedMovie;
                    if (expandedMovie != null) {
                        if (expandedMovie.getId() == item.getId()) {
                            // On the shouldFocusFromTouch path the button is made focusable in
                            // touch mode first, because requestFocusFromTouch cannot give focus to
                            // a view that is not; otherwise plain requestFocus is used.
                            if (fragment.shouldFocusFromTouch()) {
                                final View trailerButton = fragment.trailerButton;
                                (trailerButton != null ? trailerButton : null).setFocusableInTouchMode(true);
                                View trailerButton2 = fragment.trailerButton;
                                (trailerButton2 != null ? trailerButton2 : null).requestFocusFromTouch();
                            } else {
                                final View trailerButton3 = fragment.trailerButton;
                                (trailerButton3 != null ? trailerButton3 : null).requestFocus();
                            }
                            fragment.focusPending = false;
                            break;
                        }
                        fragment.focusPending = false;
                        break;
                    }
                    fragment.focusPending = false;
                    break;
                }
            case 2: {
                    final ModernVodFragment fragment = this.fragment;
                    // Playback starts only if the fragment is attached with a context, not
                    // stopped, expanded on this same film, and the film has a trailer URL.
                    if (fragment.isAdded() && fragment.getContext() != null) {
                        if (!fragment.isStopped) {
                            if (fragment.isExpanded) {
                                if (ObjectUtils.equal(fragment.expandedMovie, item)) {
                                    final String trailerLink = item.getTrailerUrl();
                                    if (trailerLink != null) {
                                        fragment.playTrailer(item, trailerLink);
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
            case 3: {
                    final ModernVodFragment fragment = this.fragment;
                    if (fragment.isExpanded) {
                        if (ObjectUtils.equal(fragment.expandedMovie, item)) {
                            // The expanded film has no trailer URL, so any playing trailer is
                            // stopped and the details are refreshed.
                            if (item.getTrailerUrl() == null) {
                                fragment.stopTrailer();
                                fragment.refreshDetails();
                            }
                        }
                    }
                    break;
                }
            case 4: {
                    final ModernVodFragment fragment = this.fragment;
                    if (fragment.isViewReady()) {
                        fragment.showMovieDetails(item);
                    }
                    break;
                }
            case 5: {
                    final ModernVodFragment fragment = this.fragment;
                    final Film selectedMovie = fragment.selectedMovie;
                    // Notifies only while item is still selected by id, the active list exists and
                    // holds focus, and the view is ready.
                    if (selectedMovie != null) {
                        if (selectedMovie.getId() == item.getId()) {
                            final View activeRecycler = fragment.activeRecycler;
                            if (activeRecycler != null) {
                                if (activeRecycler.hasFocus()) {
                                    if (fragment.isViewReady()) {
                                        fragment.onSelectedMovieFocused();
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
            case 6: {
                    final ModernVodFragment fragment = this.fragment;
                    if (fragment.isViewReady()) {
                        final Film selectedMovie = fragment.selectedMovie;
                        if (ObjectUtils.equal(selectedMovie, item)) {
                            // Details open only while the fragment is not expanded, no focus move
                            // is pending, and it is not stopped.
                            if (!fragment.isExpanded) {
                                if (!fragment.focusPending) {
                                    if (!fragment.isStopped) {
                                        fragment.showMovieDetails(item);
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
            default: {
                    final ModernVodFragment fragment = this.fragment;
                    fragment.bindMovie(item);
                    break;
                }
        }
    }

}
