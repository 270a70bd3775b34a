package app.core;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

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
        Map map = modernVodFragment.filmsByCategory;
        List list = this.items;
        map.put("recently_added_week", list);
        modernVodFragment.categoryFilmsCache.put("recently_added_week", list);
        CategoryRowAdapter categoryAdapter = modernVodFragment.categoryAdapter2;
        if (categoryAdapter != null) {
            categoryAdapter.updateCategoryItems("recently_added_week", list);
        }
        modernVodFragment.onCategoryChanged("recently_added_week");
        modernVodFragment.setOverlayVisible(false);
        modernVodFragment.isLoading = true;
        androidx.fragment.app.ap activity = modernVodFragment.getActivity();
        MainActivity mainActivity = null;
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
        if (mainActivity != null) {
            mainActivity.fadeOutOverlay();
        }
        if (!list.isEmpty()) {
            modernVodFragment.currentFilm2 = (Film) list.get(0);
            ModernVodFragment.showMovie(modernVodFragment, (Film) list.get(0), null, 6);
            new Handler(Looper.getMainLooper()).postDelayed(new FragmentTask(modernVodFragment, 12), 500L);
            String posterUrl = ((Film) list.get(0)).getPosterUrl();
            if (posterUrl != null && posterUrl.length() != 0) {
                ZW request = (ZW) ((ZW) ((ZW) ((ZW) ((ZW) com.bumptech.glide.aa.ac(modernVodFragment.getContext()).ad(modernVodFragment).am(((Film) list.get(0)).getPosterUrl()).bo().ae(Kh.ab)).aj(pc.PREFER_RGB_565)).ag()).an(Integer.MIN_VALUE, Integer.MIN_VALUE)).af();
                ImageView imageView = modernVodFragment.posterImage;
                if (imageView == null) {
                    imageView = null;
                }
                ZW listenedRequest = request.bk(new ImageHolder(imageView));
                ImageView target = modernVodFragment.posterImage;
                listenedRequest.bi(target != null ? target : null);
            }
        }
        return Unit.INSTANCE;
    }
}
