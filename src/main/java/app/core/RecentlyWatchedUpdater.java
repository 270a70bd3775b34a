package app.core;

import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renmerix.mooda.tv.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlinx.coroutines.CoroutineScope;

public final class RecentlyWatchedUpdater extends SuspendLambda implements BinaryFunction {
    public final List items;
    public final ModernVodFragment owner;
    public final String key;
    public final View view;

    public RecentlyWatchedUpdater(ModernVodFragment owner, View view, String key, ArrayList items, Continuation continuation) {
        super(2, continuation);
        this.owner = owner;
        this.view = view;
        this.key = key;
        this.items = items;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new RecentlyWatchedUpdater(this.owner, this.view, this.key, (ArrayList) this.items, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((RecentlyWatchedUpdater) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        TvHelpers.throwUnchecked(result);
        // Only apply the update if the same view and account are still showing.
        if (this.owner.getView() == this.view && ObjectUtils.equal(this.key, this.owner.server + "\u0000" + this.owner.username)) {
            if (!this.items.isEmpty()) {
                SelectedItem selectedItem = this.owner.cachedReplacement;
                String cachedKey = selectedItem != null ? (String) selectedItem.first : null;
                String currentKey = this.key;
                if (!ObjectUtils.equal(cachedKey, currentKey)) {
                    this.owner.loadFavorites();
                }
            }
            this.owner.updateCategory("recently_watched", this.owner.getString(R.string.recently_watched), this.owner.filterVisibleFilms((ArrayList) this.items));
            Iterator iterator = this.owner.categories.iterator();
            int i = 0;
            while (true) {
                if (iterator.hasNext()) {
                    if (ObjectUtils.equal(((Category) iterator.next()).getId(), "recently_watched")) {
                        break;
                    }
                    i++;
                } else {
                    i = -1;
                    break;
                }
            }
            if (i != -1) {
                RecyclerView.Adapter adapter = this.owner.categoryAdapter2;
                if (adapter != null) {
                    adapter.notifyItemChanged(i, "focus_preserve");
                }
            }
        }
        return Unit.INSTANCE;
    }
}
