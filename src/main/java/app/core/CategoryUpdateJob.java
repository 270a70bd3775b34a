/*
 * Applies a new film list to a ModernSearchFragment's search results from a coroutine. create
 * clones the job for a fresh continuation, and invoke runs that clone at once, so each launch
 * works on its own instance holding the same fragment, view lifecycle owner and list.
 * invokeSuspend does no suspending work. It checks that the view captured at launch is still
 * current, stores the list on the fragment, refreshes the empty-state text, the count label and
 * the results adapter, and then queues a focus step on the recycler.
 */
package app.core;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import androidx.recyclerview.widget.RecyclerView;

import com.renmerix.mooda.tv.R;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.CoroutineScope;

public final class CategoryUpdateJob extends SuspendLambda implements BinaryFunction {
    public final ModernSearchFragment fragment;
    public final LifecycleOwner lifecycleOwner;
    public final List films;

    public CategoryUpdateJob(ModernSearchFragment modernSearchFragment, LifecycleOwner lifecycleOwner, List list, Continuation continuation) {
        super(2, continuation);
        this.fragment = modernSearchFragment;
        this.lifecycleOwner = lifecycleOwner;
        this.films = list;
    }

    @Override // app.core.SuspendLambda
    public final Continuation create(Object obj, Continuation continuation) {
        return new CategoryUpdateJob(this.fragment, this.lifecycleOwner, this.films, continuation);
    }

    @Override // app.core.BinaryFunction
    public final Object invoke(Object scope, Object continuation) {
        // A new instance bound to the given continuation handles the call, and this instance's
        // fields are only read.
        return ((CategoryUpdateJob) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // app.core.SuspendLambda
    public final Object invokeSuspend(Object obj) {
        TvHelpers.throwUnchecked(obj);
        ModernSearchFragment modernSearchFragment = this.fragment;
        boolean viewActive = modernSearchFragment.viewActive;
        Unit unit = Unit.INSTANCE;
        // A different view lifecycle owner means the view this job was launched for is gone, so
        // the results are discarded rather than written into a newer view.
        if (!viewActive || modernSearchFragment.getViewLifecycleOwnerLiveData().getValue() != this.lifecycleOwner) {
            return unit;
        }
        List list = this.films;
        // The list is stored before the second set of checks, so the fragment keeps it even when
        // the view updates below are skipped.
        modernSearchFragment.filmList = list;
        if (!modernSearchFragment.isAdded() || !modernSearchFragment.viewActive || modernSearchFragment.getView() == null) {
            return unit;
        }
        View view = modernSearchFragment.noResultsText;
        if (view == null) {
            view = null;
        }
        // 0 and 8 are View.VISIBLE and View.GONE, so the no-results text shows only when the list
        // is empty.
        view.setVisibility(modernSearchFragment.filmList.isEmpty() ? 0 : 8);
        TextView textView = modernSearchFragment.filmCountText;
        (textView != null ? textView : null).setText(modernSearchFragment.filmList.size() + " " + modernSearchFragment.getString(R.string.film_count_suffix));
        FilmPosterAdapter filmPosterAdapter = modernSearchFragment.detailsBinding;
        if (filmPosterAdapter != null) {
            List filmList = modernSearchFragment.filmList;
            // The existing adapter's items are replaced in place. Selection moves to row 0, or to
            // -1 for an empty list, and a full data-set change is signalled.
            List items = filmPosterAdapter.items;
            items.clear();
            items.addAll(filmList);
            filmPosterAdapter.selectedPosition = items.isEmpty() ? -1 : 0;
            filmPosterAdapter.notifyDataSetChanged();
        } else {
            // On first use the adapter is handed a new ArrayList copy of the list, together with
            // its callbacks, and is then attached to the recycler.
            modernSearchFragment.detailsBinding = new FilmPosterAdapter(new ArrayList(list), new VodUiUpdater(modernSearchFragment, 0), new VisibilityTracker(modernSearchFragment, 0), new ListenerFactory(modernSearchFragment, 11), new VisibilityTracker(modernSearchFragment, 1));
            RecyclerView recyclerView = modernSearchFragment.resultsRecycler;
            (recyclerView != null ? recyclerView : null).setAdapter(modernSearchFragment.detailsBinding);
        }
        modernSearchFragment.updateItemPosition();
        View resultsView = modernSearchFragment.resultsRecycler;
        (resultsView != null ? resultsView : null).post(new FocusRunnable(modernSearchFragment, 1));
        return unit;
    }
}
