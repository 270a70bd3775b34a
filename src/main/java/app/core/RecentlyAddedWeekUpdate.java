/*
 * Coroutine step that installs a film list as the recently_added_week category of a
 * ModernVodFragment and refreshes the screen. It stores the list in two fragment maps and in the
 * category adapter, switches to that category and hides overlays. When the list is not empty, it
 * also shows the first film, schedules a delayed fragment task and loads that film's poster with
 * Glide. invoke discards invokeSuspend's result and returns Unit.
 */
package app.core;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import android.os.Handler;
import android.os.Looper;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.renmerix.mooda.tv.activities.MainActivity;

import java.util.List;
import java.util.Map;

import kotlinx.coroutines.CoroutineScope;

public final class RecentlyAddedWeekUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ModernVodFragment fragment;
    public final List items;

    public RecentlyAddedWeekUpdate(Continuation continuation, ModernVodFragment modernVodFragment, List list) {
        super(2, continuation);
        this.fragment = modernVodFragment;
        this.items = list;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new RecentlyAddedWeekUpdate(continuation, this.fragment, this.items);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        RecentlyAddedWeekUpdate recentlyAddedWeekUpdate = (RecentlyAddedWeekUpdate) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        recentlyAddedWeekUpdate.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        TvHelpers.throwUnchecked(result);
        ModernVodFragment modernVodFragment = this.fragment;
        // The same list instance goes into both filmsByCategory and categoryFilmsCache under one
        // key, replacing any earlier entry.
        Map map = modernVodFragment.filmsByCategory;
        List list = this.items;
        map.put("recently_added_week", list);
        modernVodFragment.categoryFilmsCache.put("recently_added_week", list);
        VodCategoryAdapter categoryAdapter = modernVodFragment.categoryAdapter2;
        // When the adapter does not exist yet its update is skipped, but both maps are still
        // filled.
        if (categoryAdapter != null) {
            categoryAdapter.updateCategoryItems("recently_added_week", list);
        }
        // Called only after both maps and any adapter hold the new list.
        modernVodFragment.onCategoryChanged("recently_added_week");
        modernVodFragment.setOverlayVisible(false);
        modernVodFragment.isLoading = true;
        androidx.fragment.app.FragmentActivity activity = modernVodFragment.getActivity();
        MainActivity mainActivity = null;
        // Only a MainActivity host fades its overlay; a null or different activity skips this.
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
        if (mainActivity != null) {
            mainActivity.fadeOutOverlay();
        }
        // An empty list leaves the current film and the poster untouched.
        if (!list.isEmpty()) {
            modernVodFragment.currentFilm2 = (Film) list.get(0);
            ModernVodFragment.showMovie(modernVodFragment, (Film) list.get(0));
            // FragmentTask with code 12 is posted to the main looper and runs 500 ms later,
            // keeping a reference to the fragment until then.
            new Handler(Looper.getMainLooper()).postDelayed(new FragmentTask(modernVodFragment, 12), 500L);
            String posterUrl = ((Film) list.get(0)).getPosterUrl();
            // A null or empty poster URL skips the image load.
            if (posterUrl != null && posterUrl.length() != 0) {
                // The poster bypasses Glide's disk cache and prefers RGB_565, which takes half the
                // memory per pixel of ARGB_8888; Integer.MIN_VALUE on both sides is
                // Target.SIZE_ORIGINAL, loading at the source size.
                RequestBuilder<Drawable> request = Glide.with(modernVodFragment).load(((Film) list.get(0)).getPosterUrl()).diskCacheStrategy(DiskCacheStrategy.NONE).format(DecodeFormat.PREFER_RGB_565).override(Integer.MIN_VALUE, Integer.MIN_VALUE);
                ImageView imageView = modernVodFragment.posterImage;
                if (imageView == null) {
                    imageView = null;
                }
                // The ImageHolder listener gets the same poster view that the request then loads
                // into.
                RequestBuilder<Drawable> listenedRequest = request.listener(new ImageHolder(imageView));
                ImageView target = modernVodFragment.posterImage;
                listenedRequest.into(target);
            }
        }
        return Unit.INSTANCE;
    }
}
