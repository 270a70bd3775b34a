/*
 * Runnable that holds a kind code, a target, a payload and a flag, and applies one UI change when
 * run. Kind 1 selects a category on a ModernVodFragment: it marks the category in the adapter,
 * fetches films when none are cached, and refreshes the list. Any kind other than 0, 1 or 2 shows
 * or hides a SeriesPlayerActivity's loading state, but only while the payload's session key is
 * still current. Kinds 0 and 2 return at once.
 */
package app.core;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.renmerix.mooda.tv.activities.SeriesPlayerActivity;

import java.util.Collection;
import java.util.Iterator;

// Applies a deferred UI update to an activity or fragment.
public final class DeferredUiTask implements Runnable {

    // kind 0 => MainActivity; kind 1 => ModernVodFragment; kind 2 => MoviePlayerActivity;
    // any other kind => SeriesPlayerActivity
    public final int kind;
    public final Object target;
    public final Object payload; // String text or Long session key
    /**
     * For kind 1, true forces the selection even when the film list lacks focus. For the series
     * kind, true shows loading and false hides it.
     */
    public final boolean enabled;

    public DeferredUiTask(ModernVodFragment target, boolean value, String categoryName) {
        this.kind = 1;
        this.target = target;
        this.enabled = value;
        this.payload = categoryName;
    }

    /**
     * The target must be the class that run casts to for the given kind. A mismatch throws
     * ClassCastException when the task runs.
     */
    public DeferredUiTask(FragmentActivity target, Object payload, boolean enabled, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // The main screen's info text step: split out (LeftOutDeferredKinds).
                return;
            case 1: {
                ModernVodFragment fragment = (ModernVodFragment) target;
                // A detached fragment is left untouched.
                if (fragment.isAdded()) {
                    String name = (String) payload;
                    boolean found = false;
                    Iterator<Category> it = fragment.categories.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        Category item = it.next();
                        if (ObjectUtils.equal(item.getName(), name)) {
                            found = true;
                            break;
                        }
                    }
                    // Names that match no loaded category are ignored.
                    if (found) {
                        boolean hasFocus = fragment.filmRecycler != null && fragment.filmRecycler.hasFocus();
                        // Example: a name that is found, with focus false and enabled false, does
                        // nothing. With focus true or enabled true, it proceeds.
                        if (hasFocus || enabled) {
                            // Reselecting the current category without forcing does nothing, so no
                            // refresh repeats.
                            if (ObjectUtils.equal(fragment.selectedCategory, name) && !enabled) {
                                return;
                            }
                            fragment.selectedCategory = name;
                            MediaAdapter adapter = fragment.categoryAdapter;
                            if (adapter != null) adapter.setSelection(name);
                            Collection<?> films = (Collection<?>) fragment.filmsByCategory.get(name);
                            // A missing or empty cache entry triggers a fetch for the matching
                            // category.
                            if (films == null || films.isEmpty()) {
                                Category match = null;
                                Iterator<Category> it2 = fragment.categories.iterator();
                                while (true) {
                                    if (!it2.hasNext()) {
                                        break;
                                    }
                                    Category ci = it2.next();
                                    if (ObjectUtils.equal(ci.getName(), name)) {
                                        match = ci;
                                        break;
                                    }
                                }
                                if (match != null) {
                                    fragment.fetchFilms(match);
                                }
                            }
                            fragment.refreshCategoryList(enabled);
                        }
                    }
                }
                return;
            }
            case 2:
                // The movie player's VLC loading step: split out (LeftOutDeferredKinds).
                return;
            default:
                SeriesPlayerActivity s = (SeriesPlayerActivity) target;
                // A stale session key drops the task, so an old load cannot toggle the current
                // session's spinner.
                if (SeriesPlayerActivity.isVlcSessionCurrent(s, (Long) payload)) {
                    if (enabled) {
                        s.showLoading();
                    } else {
                        s.hideLoading();
                        s.startProgressUpdates();
                    }
                }
                return;
        }
    }
}
