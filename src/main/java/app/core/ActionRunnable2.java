/*
 * Runs one of several deferred UI actions chosen by kind, each carrying its own host object, a
 * long token and two extra values. Every branch first rechecks the token against live state on its
 * host: login attempt validity, MainActivity's keyPressCount, ModernSeriesFragment's enterTime, or
 * FocusRequester's pendingToken. It acts only when the token still matches, so an action posted
 * earlier does nothing once that state has moved on. The three constructors fill the same five
 * fields: two differ only in argument order, and the third fixes kind 5 for focus requests.
 */
package app.core;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.media3.common.PlaybackException;
import androidx.media3.exoplayer.ExoPlayer;

import com.renmerix.mooda.tv.R;
import com.renmerix.mooda.tv.activities.LoginActivity;
import com.renmerix.mooda.tv.activities.MainActivity;
import com.renmerix.mooda.tv.activities.MoviePlayerActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.Job;

import retrofit2.Response;

public final class ActionRunnable2 implements Runnable {
    /**
     * Selects the branch in run(); kinds 0, 1, 2, 3 and 5 have code, and any other value,
     * including 4, falls to the empty default.
     */
    public final int kind;
    /**
     * Token captured when the action was posted and compared in run() with the matching live value
     * on first.
     */
    public final long id;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Same fields as the constructor taking first and second before id; only the parameter order
     * differs.
     */
    public ActionRunnable2(long id, Object first, Object second, Object third, int i) {
        this.kind = i;
        this.id = id;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        boolean notExpired;
        switch (this.kind) {
            case 0:
                LoginActivity loginActivity = (LoginActivity) this.first;
                // The error is shown only when canProceedLogin accepts this id with the Long in
                // third, so a superseded attempt stays silent.
                if (LoginActivity.canProceedLogin(loginActivity, this.id, (Long) this.third)) {
                    String string = loginActivity.getString(((Integer) this.second).intValue());
                    int intValue = ((Integer) this.second).intValue();
                    // The second argument to showError is false only for the subscription-expired
                    // message and true for every other string resource.
                    if (intValue != R.string.subscription_expired) {
                        notExpired = true;
                    } else {
                        notExpired = false;
                    }
                    loginActivity.showError(string, notExpired);
                    return;
                }
                return;
            case 1:
                LoginActivity loginActivity2 = (LoginActivity) this.first;
                if (LoginActivity.canProceedLogin(loginActivity2, this.id, (Long) this.third)) {
                    LoginActivity.Companion companion = LoginActivity.Companion;
                    int code = ((Response) this.second).code();
                    companion.getClass();
                    // Maps the HTTP status of the Response in second to a string resource;
                    // checkNotNull requires a mapping to exist for that code.
                    Integer startupMessageRes = LoginActivity.Companion.startupMessageRes(code, false, null, false, null);
                    AppUtils3.checkNotNull(startupMessageRes);
                    loginActivity2.showError(loginActivity2.getString(startupMessageRes.intValue()), true);
                    return;
                }
                return;
            case 2:
                MainActivity mainActivity = (MainActivity) this.first;
                // Runs only if keyPressCount still equals the posted id and controls are hidden,
                // so any change to the count since posting cancels it.
                if (this.id == mainActivity.keyPressCount && mainActivity.controlsHidden) {
                    View view = mainActivity.bottomBarView;
                    if (view == null) {
                        view = null;
                    }
                    // Visibility 0 is View.VISIBLE, and the fragment must still be the one in the
                    // container, so focus moves to the ImageView only when that same screen is
                    // still showing.
                    if (view.getVisibility() == 0 && mainActivity.getSupportFragmentManager().findFragmentById(ViewIds.fragment_container) == (Fragment) this.second) {
                        ((ImageView) this.third).requestFocus();
                        return;
                    }
                    return;
                }
                return;
            case 3:
                ModernSeriesFragment fragment = (ModernSeriesFragment) this.first;
                // Skips the result if the fragment left its host or was re-entered, which changes
                // enterTime, after the load began.
                if (this.id == fragment.enterTime && fragment.isAdded()) {
                    List list = (List) this.second;
                    Category category = (Category) this.third;
                    // For a non-empty result, the empty state is hidden (8 is View.GONE), the list
                    // is stored in both maps under the category id, the adapter row is refreshed
                    // and the first row is loaded.
                    if (!list.isEmpty()) {
                        View view2 = fragment.emptyStateView;
                        if (view2 == null) {
                            view2 = null;
                        }
                        view2.setVisibility(8);
                        fragment.itemsByCategory.put(category.getId(), list);
                        fragment.cachedGroups.put(category.getId(), list);
                        SeriesCategoryAdapter seriesAdapter = fragment.rowsModel;
                        if (seriesAdapter != null) {
                            seriesAdapter.updateCategorySeries(category.getId(), list);
                        }
                        fragment.onCategoryChanged(category.getId());
                        ModernSeriesFragment.loadFirstRow(fragment);
                        return;
                    } else if (!ObjectUtils.equal(category.getId(), "all")) {
                        Collection collection = (Collection) fragment.itemsByCategory.get(category.getId());
                        if (collection == null || collection.isEmpty()) {
                            ArrayList arrayList = fragment.categories;
                            Iterator it = arrayList.iterator();
                            // Linear search for the category's position; i ends as -1 when no id
                            // matches.
                            int i = 0;
                            while (true) {
                                if (!it.hasNext()) {
                                    i = -1;
                                    break;
                                } else if (ObjectUtils.equal(((Category) it.next()).getId(), category.getId())) {
                                    break;
                                } else {
                                    i++;
                                }
                            }
                            // The same index is removed from categories and reported to the
                            // adapter, e.g. with categories [all, drama, news] an empty "news"
                            // removes index 2 and calls notifyItemRemoved(2).
                            if (i != -1) {
                                arrayList.remove(i);
                                androidx.recyclerview.widget.RecyclerView.Adapter adapter = fragment.rowsModel;
                                if (adapter != null) {
                                    adapter.notifyItemRemoved(i);
                                }
                                category.getName();
                                return;
                            }
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 5:
                FocusRequester request = (FocusRequester) this.first;
                long token = this.id;
                Function0 action = (Function0) this.third;
                // A detached requester or a newer pendingToken makes this run a no-op.
                if (!request.detached && token == request.pendingToken) {
                    View view3 = request.view;
                    // The view must be attached and shown, and the condition in second must return
                    // true, before the action runs.
                    if (view3.isAttachedToWindow() && view3.isShown() && ((Boolean) ((Function0) this.second).invoke()).booleanValue()) {
                        request.pendingRunnable = null;
                        request.requestingFocus = true;
                        // requestingFocus is true only while the action runs, and the finally
                        // block resets it even if the action throws.
                        try {
                            action.invoke();
                        } finally {
                            request.requestingFocus = false;
                        }
                    }
                }
                return;
            default:
                // The VLC release watchdog's event (no caller builds it; VlcPlayer keeps its own
                // release deferred) waits in LeftOutKinds.
                return;
        }
    }

    /**
     * Focus request: second is the condition checked before acting, third is the action invoked.
     */
    public ActionRunnable2(FocusRequester request, long token, Function0 condition, Function0 action) {
        this.kind = 5;
        this.first = request;
        this.id = token;
        this.second = condition;
        this.third = action;
    }

    /**
     * Same fields as the first constructor, with id given after first and second.
     */
    public ActionRunnable2(Object first, Object second, long id, Object third, int i) {
        this.kind = i;
        this.first = first;
        this.second = second;
        this.id = id;
        this.third = third;
    }
}
