/*
 * Provides one focus listener class shared by tracks, keypad keys, category rows and posters. The
 * constructor stores three untyped objects and a kind, and onFocusChange dispatches on that kind.
 * Each branch casts the objects to the types it needs. A branch either restyles the focused view,
 * restores a category row's saved scroll position, or animates a poster and reports its selection
 * to the adapter. Only the poster branch uses the View argument itself.
 */
package app.core;

import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmerix.mooda.tv.R;

import java.util.Collections;
import kotlin.collections.EmptyList;
import java.util.List;
import java.util.Map;

/**
 * Shared OnFocusChangeListener; kind selects the behaviour and decides what the
 * three held objects are.
 */
public final class FocusChangeHandler implements View.OnFocusChangeListener {

    /**
     * Fixed per instance. It also decides how first, second and third are cast.
     */
    public final int    kind;
    /**
     * Kind 0 expects the adapter, kind 2 the search screen, kinds 3 and 4 the category adapter,
     * and the default kind the view holder.
     */
    public final Object first;
    /**
     * Kind 0 expects the row holder, kind 2 the key view, kinds 3 and 4 the Category, and the
     * default kind the FilmPosterAdapter.
     */
    public final Object second;
    /**
     * Kind 0 expects the track, kind 2 the key label, kinds 3 and 4 the CategoryViewHolder, and
     * the default kind the Film.
     */
    public final Object third;

    public FocusChangeHandler(Object first, Object second, Object third, int kind) {
        this.kind   = kind;
        this.first  = first;
        this.second = second;
        this.third  = third;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Each kind expects fixed types in first, second and third, and a mismatch throws
        // ClassCastException on the first focus change. Any kind above 4 falls through to poster
        // focus. Kind 1 (a dashboard card) is built by no caller and waits in LeftOutKinds.
        switch (kind) {
            case 0: trackFocus(v, hasFocus); return;
            case 2: keyFocus(v, hasFocus); return;
            case 3: seriesCategoryFocus(v, hasFocus); return;
            case 4: vodCategoryFocus(v, hasFocus); return;
            default: posterFocus(v, hasFocus); return;
        }
    }

    /** Kind 0: track row background. */
    private void trackFocus(View v, boolean hasFocus) {
        TrackAdapter trackAdapter = (TrackAdapter) first;
        TextViewHolder2 holder = (TextViewHolder2) second;
        TrackItem track = (TrackItem) third;
        // The glossy mode is read again on every focus change. Glossy styling also takes the
        // track's selected state into account, while plain styling depends on focus alone.
        boolean it = AppHelper.isGlossyTvMode(trackAdapter.context);
        View root = holder.rootView;
        if (it) {
            GlossyUi.applyTrackStyle(root, holder.text, track.isSelected(), hasFocus);
        } else if (hasFocus) {
            root.setBackgroundResource(R.drawable.bg_track_selected);
        } else {
            root.setBackgroundResource(R.drawable.bg_track_normal);
        }
    }

    /** Kind 2: keyboard key focus style. */
    private void keyFocus(View v, boolean hasFocus) {
        // The keypad is shown only when a key gains focus; losing focus leaves it as it is.
        if (hasFocus) {
            ((SearchScreen) first).showKeypad();
        }
        View targetView = (View) second;
        // A new background drawable is built on every change, for gained and lost focus alike.
        targetView.setBackground(AppHelper.createAppearanceDrawable(targetView.getContext(), hasFocus, 10.0f));
        // A focused label takes the accent color; an unfocused one takes a fixed color constant.
        int textColor = hasFocus
                ? AppHelper.getAccentColor(targetView.getContext())
                : -4801076;
        ((TextView) third).setTextColor(textColor);
    }

    /** Kind 3: restores the saved scroll position of a series category row. */
    private void seriesCategoryFocus(View v, boolean focused) {
        Map itemsByCategory = ((SeriesCategoryAdapter) first).itemsByCategory;
        Category category = (Category) second;
        // Series rows look up their items by category name, not id. A missing entry becomes an
        // empty list, so no scroll happens.
        List categoryItems = (List) itemsByCategory.get(category.getName());
        if (categoryItems == null) categoryItems = EmptyList.INSTANCE;

        if (focused && !categoryItems.isEmpty()) {
            String catName = category.getName();
            SeriesPositionCache positionCache = SeriesCategoryAdapter.positionCache;
            positionCache.getPosition(catName);
            // The saved position comes from the shared cache, keyed by name, and the current item
            // count is passed in with it.
            int savedPosition = positionCache.getClampedPosition(categoryItems.size(), category.getName());
            category.getCategoryTitle();
            // Positions 0 to 3 leave the row unscrolled. For example, a saved 2 does nothing,
            // while a saved 7 puts item 7 at the row's leading edge, with offset 0.
            if (savedPosition > 3) {
                String str = category.getCategoryTitle();
                RecyclerView rv = ((CategoryViewHolder) third).filmsRecycler;
                RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
                // A layout manager that is not linear skips the restore without any error.
                LinearLayoutManager linear =
                        (layoutManager instanceof LinearLayoutManager) ? (LinearLayoutManager) layoutManager : null;
                if (linear != null && savedPosition >= 0) {
                    try {
                        linear.scrollToPositionWithOffset(savedPosition, 0);
                    } catch (Exception exc) {
                        Log.e("SeriesCategoryAdapter", "Error in position restoration for ".concat(str), exc);
                    }
                }
            }
        }
    }

    /** Kind 4: restores the saved scroll position of a VOD category row. */
    private void vodCategoryFocus(View v, boolean focused) {
        Map itemsByCategory = ((VodCategoryAdapter) first).itemsByCategory;
        Category category = (Category) second;
        // VOD rows look up their items by category id, and the same id keys the position cache.
        List channelCategory = (List) itemsByCategory.get(category.getId());
        if (channelCategory == null) channelCategory = Collections.emptyList();

        if (focused && !channelCategory.isEmpty()) {
            String catName = category.getId();
            // The VOD adapter keeps its own SeriesPositionCache instance, queried the same way as
            // the series one.
            SeriesPositionCache positionCache = VodCategoryAdapter.sizeCalculator;
            Integer storedPosition = (Integer) positionCache.categoryPositions.get(catName);
            int savedPosition = positionCache.getClampedPosition(channelCategory.size(), category.getId());
            if (savedPosition > 3) {
                String str = category.getCategoryTitle();
                RecyclerView rv = ((CategoryViewHolder) third).filmsRecycler;
                RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
                LinearLayoutManager linear =
                        (layoutManager instanceof LinearLayoutManager) ? (LinearLayoutManager) layoutManager : null;
                if (linear != null && savedPosition >= 0) {
                    try {
                        linear.scrollToPositionWithOffset(savedPosition, 0);
                    } catch (Exception exc) {
                        Log.e("VodCategoryAdapter", "Error in position restoration for ".concat(str), exc);
                    }
                }
            }
        }
    }

    /** Default kind: poster focus, reports the focused position and swaps overlays. */
    private void posterFocus(View v, boolean hasFocus) {
        SearchResultViewHolder holder = (SearchResultViewHolder) first;
        if (hasFocus) {
            // -1 is RecyclerView.NO_POSITION. In that case no selection is reported, but the
            // overlays below still switch.
            int position = holder.getBindingAdapterPosition();
            if (position != -1) {
                FilmPosterAdapter adapter = (FilmPosterAdapter) second;
                // The adapter's selected position is updated before the callback receives the film
                // and its position.
                adapter.setSelectedPosition(position);
                Integer boxedPosition = position;
                adapter.selectionCallback.invoke((Film) third, boxedPosition);
            }
        }
        View idleOverlay = holder.darkOverlay;
        View focusOverlay = holder.selectedIndicator;
        if (hasFocus) {
            // 0 is View.VISIBLE and 8 is View.GONE. Focus shows the indicator and hides the dark
            // overlay; blur does the reverse.
            focusOverlay.setVisibility(0);
            idleOverlay.setVisibility(8);
            // Clipping to the background's outline makes the enlarged poster keep its background
            // shape.
            v.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            v.setClipToOutline(true);
            // On focus the poster grows to 1.1 scale, rises to 30 translationZ and turns fully
            // opaque over 150 ms. On blur it returns to scale 1, z 0 and alpha 0.9.
            v.animate()
                    .scaleX(1.1f)
                    .scaleY(1.1f)
                    .translationZ(30.0f)
                    .translationY(0.0f)
                    .alpha(1.0f)
                    .setDuration(150L)
                    .start();
        } else {
            focusOverlay.setVisibility(8);
            idleOverlay.setVisibility(0);
            v.animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .translationZ(0.0f)
                    .translationY(0.0f)
                    .alpha(0.9f)
                    .setDuration(150L)
                    .start();
        }
    }
}
