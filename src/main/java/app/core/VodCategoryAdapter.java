/*
 * Adapter for a vertical list of category rows, each holding its own horizontal poster list.
 * Binding a row sets its title and a one-based counter, and on non-television devices it sizes the
 * row from the screen width. It then either builds a fresh poster adapter with focus, key and
 * touch handlers or, when the row still shows the same category, refreshes the existing one in
 * place so its scroll position survives. Item updates and film focus changes re-notify single rows
 * with a payload, and after each bind a one-shot pending position per category is applied. A
 * generation counter and a posted task coordinate delayed scroll restoration, which detaching
 * cancels.
 */
package app.core;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class VodCategoryAdapter extends RecyclerView.Adapter {
    public final List categories;
    /**
     * Keyed by category id. The caller's maps are kept, not copied, so updateCategoryItems writes
     * straight into the map passed to the constructor.
     */
    public final Map itemsByCategory;
    /**
     * Used only for the counter's total; when a category has no entry here, the displayed list is
     * counted instead.
     */
    public final Map fullItemsByCategory;
    /**
     * Offset added to the row's clamped position so the counter can show a number within the full
     * list.
     */
    public final Map startIndices;
    public final BinaryFunction onSelected;
    public final ValueFunction imageLoader;
    public final BinaryFunction onLongPress;
    public final Function0 focusListener;
    public final BinaryFunction onScroll;
    public final Function0 onClose;

    /**
     * Set on every row's poster list in bindCategory, so poster views move between rows instead of
     * being inflated for each row.
     */
    public final RecyclerView.RecycledViewPool recycledViewPool;

    /**
     * Non-null only between onAttachedToRecyclerView and onDetachedFromRecyclerView.
     */
    public ActionCallback scrollHandler;
    /**
     * One-shot target positions per category id; scrollToPendingPosition removes each entry when
     * it reads it.
     */
    public final LinkedHashMap pendingScrollPositions;
    public RecyclerView attachedRecycler;
    public Runnable scrollRunnable;
    /**
     * Raised by every schedule and every cancel. Each posted restore task is built with the value
     * current at its creation, so any later change makes the two differ.
     */
    public int scrollGeneration;
    public Function0 refreshRequest;
    public Function0 scrollRequest;

    public final long scrollDelayMs;
    public final LinkedHashMap focusedPositions;
    public long scrollTime;
    /**
     * One instance shared by every adapter; both bindCategory and the scroll handler ask it for a
     * row's position.
     */
    public static final SeriesPositionCache sizeCalculator = new SeriesPositionCache(2);

    public VodCategoryAdapter(ArrayList categories,
                              LinkedHashMap itemsByCategory,
                              LinkedHashMap fullItemsByCategory,
                              LinkedHashMap startIndices,
                              BinaryFunction onSelected,
                              ValueFunction imageLoader,
                              BinaryFunction onLongPress,
                              Function0 focusListener,
                              BinaryFunction onScroll,
                              Function0 onClose) {
        super();
        this.categories = categories;
        this.itemsByCategory = itemsByCategory;
        this.fullItemsByCategory = fullItemsByCategory;
        this.startIndices = startIndices;
        this.onSelected = onSelected;
        this.imageLoader = imageLoader;
        this.onLongPress = onLongPress;
        this.focusListener = focusListener;
        this.onScroll = onScroll;
        this.onClose = onClose;
        // getItemId supplies the stable ids, so RecyclerView can match rows across dataset
        // changes.
        setHasStableIds(true);

        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        // View type 0 keeps up to 20 spare views in the shared pool.
        pool.setMaxRecycledViews(0, 20);
        this.recycledViewPool = pool;
        this.pendingScrollPositions = new LinkedHashMap();
        this.scrollDelayMs = 150L;
        this.focusedPositions = new LinkedHashMap();
    }

    @Override
    public final int getItemCount() {
        return this.categories.size();
    }

    @Override
    public final long getItemId(int position) {
        // Out-of-range positions get -1 instead of throwing; in range, the id is the hash of the
        // category's getId string.
        if (position >= 0 && position < this.categories.size()) {
            String id = ((Category) this.categories.get(position)).getId();
            return id.hashCode();
        }
        return -1L;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Built on each attach around this recycler and released on detach, so a re-attach gets a
        // fresh handler.
        this.scrollHandler = new ActionCallback(
                recyclerView,
                new DeferredAction3(this, 6),
                new EntryLambda(this, 0),
                new EntryLambda(this, 1),
                new EntryLambda(this, 2),
                new ConfigFetchTask(5, recyclerView, this),
                // The poster to focus in a row: the one it last showed, as the rows restore on bind.
                (BinaryFunction) (key, count) -> sizeCalculator.getClampedPosition(((Number) count).intValue(), (String) key)
        );
    }

    @Override
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(LayoutIds2.item_modern_vod_category, parent, false);
        AppUtils3.checkNotNull(view);
        return new CategoryViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
        this.bindCategory((CategoryViewHolder) holder, position);
    }

    /**
     * Payloads are ignored and the row rebinds fully. Focus is kept because bindCategory reuses
     * the existing poster adapter when the category id has not changed.
     */
    @Override
    public final void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position, List payloads) {
        this.bindCategory((CategoryViewHolder) holder, position);
    }

    public final void bindCategory(CategoryViewHolder holder, int position) {
        Category categoryItem = (Category) this.categories.get(position);
        holder.categoryTitle.setText(TvHelpers.fixTurkishMojibake(categoryItem.getCategoryTitle())
                .toUpperCase(Locale.getDefault()));

        // A category missing from the map shows as an empty row rather than failing.
        List items = (List) this.itemsByCategory.get(categoryItem.getCategoryId());
        if (items == null) {
            items = EmptyList.INSTANCE;
        }

        List fullItems = (List) this.fullItemsByCategory.get(categoryItem.getCategoryId());
        if (fullItems == null) {
            fullItems = items;
        }

        if (items.isEmpty()) {
            Log.w("VodCategoryAdapter", "EMPTY CATEGORY: " + categoryItem.getCategoryTitle()
                    + " (ID: " + categoryItem.getCategoryId() + ") has no films!");
        }

        Integer start = (Integer) this.startIndices.get(categoryItem.getCategoryId());
        int startIndex = start != null ? start : 0;
        int clampedPosition = sizeCalculator.getClampedPosition(items.size(), categoryItem.getCategoryId());
        // The counter is one-based. Example: a start index of 40 and a clamped position of 2 show
        // 43, and the total is the full list size when one is known, giving something like
        // "43/120".
        int display = startIndex + clampedPosition + 1;
        int total = !fullItems.isEmpty() ? fullItems.size() : items.size();
        holder.filmCounter.setText(display + "/" + total);

        View itemView = holder.itemView;
        Context itemContext = itemView.getContext();
        AppUtils3.checkNotNull(itemContext);

        // uiMode type 4 is a television; the result is cached once resolved
        Boolean cachedTv = AppHelper.cachedIsTelevision;
        boolean isTv;
        if (cachedTv != null) {
            isTv = cachedTv.booleanValue();
        } else {
            PackageManager packageManager = itemContext.getPackageManager();
            isTv = (itemContext.getResources().getConfiguration().uiMode & 0xf) == 4
                    || packageManager.hasSystemFeature("android.hardware.type.television")
                    || packageManager.hasSystemFeature("android.software.leanback")
                    || packageManager.hasSystemFeature("android.software.leanback_only");
            AppHelper.cachedIsTelevision = isTv;
        }

        // Sizing happens only off television; on TV these sizes are left as they are.
        if (!isTv) {
            int itemWidth = itemView.getWidth();
            Integer validWidth = itemWidth > 0 ? itemWidth : null;
            // Before the row is laid out its width is 0, so the display width is used instead.
            int screenWidth = validWidth != null ? validWidth : itemContext.getResources().getDisplayMetrics().widthPixels;

            int edgePadding = IndexMath.coerceInInt(
                    AppUtils3.roundFloatToInt((float) screenWidth * 0.012f),
                    8,
                    24);

            int contentWidth = screenWidth - edgePadding * 2;
            int availableWidth = Math.max(1, contentWidth);
            // The 8.05 divisor fits about eight posters across. Example for width 1366: the
            // padding is 16.39 rounded to 16, the content is 1334, and the poster is 1334 / 8.05 ≈
            // 165.7, rounded to 166.
            int posterWidth = Math.max(1, AppUtils3.roundFloatToInt((float) availableWidth / 8.05f));
            int posterGap = IndexMath.coerceInInt(
                    AppUtils3.roundFloatToInt((float) posterWidth * 0.035f),
                    3,
                    8);

            int posterInnerWidth = Math.max(1, posterWidth - posterGap * 2);
            // Height is 1.5 times the inner width; continuing the example, the gap is 5.81 rounded
            // to 6, the inner width 166 − 12 = 154, and the height 231.
            int posterHeight = Math.max(1, AppUtils3.roundFloatToInt((float) posterInnerWidth * 1.5f));

            float labelHeightRaw = (float) screenWidth * 0.052f;
            int labelHeight = IndexMath.coerceInInt(
                    AppUtils3.roundFloatToInt(labelHeightRaw),
                    42,
                    58);

            ViewGroup.LayoutParams rowLayoutParams = itemView.getLayoutParams();
            // Row height adds the poster, the label strip, the gap above and below, and 8 extra
            // pixels. For width 1366 the label 71.03 clamps to 58, giving 231 + 58 + 12 + 8 = 309.
            rowLayoutParams.height = posterHeight + labelHeight + posterGap * 2 + 8;
            itemView.setLayoutParams(rowLayoutParams);

            // Top padding of one label height pushes the posters down by the strip sized for the
            // title.
            holder.filmsRecycler.setPadding(edgePadding, labelHeight, edgePadding, 0);

            TextView titleView = holder.categoryTitle;
            titleView.setIncludeFontPadding(false);
            titleView.setMinHeight(labelHeight);
            // 16 is Gravity.CENTER_VERTICAL, which centers the text within the minimum height set
            // above.
            titleView.setGravity(16);
            titleView.setMaxLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.END);

            float titleSizeRaw = (float) screenWidth * 0.024f;
            float titleSizeClamped = IndexMath.coerceInFloat(titleSizeRaw, 24.0f, 34.0f);
            // Unit 0 is pixels; for width 1366 the size 32.78 lies inside 24..34 and is used as
            // is.
            titleView.setTextSize(0, titleSizeClamped);

            ViewGroup.LayoutParams titleLayoutParams = titleView.getLayoutParams();
            // Margins are applied only when the title's parent uses FrameLayout params; other
            // params are left untouched.
            FrameLayout.LayoutParams titleFrameParams = (titleLayoutParams instanceof FrameLayout.LayoutParams)
                    ? (FrameLayout.LayoutParams) titleLayoutParams
                    : null;
            if (titleFrameParams != null) {
                titleFrameParams.setMarginStart(edgePadding + posterGap);
                titleFrameParams.topMargin = 0;
                titleView.setLayoutParams(titleFrameParams);
            }

            TextView counterView = holder.filmCounter;
            float counterSizeRaw = (float) screenWidth * 0.016f;
            float counterSizeClamped = IndexMath.coerceInFloat(counterSizeRaw, 16.0f, 22.0f);
            // For width 1366 the counter size 21.86 px lies inside 16..22.
            counterView.setTextSize(0, counterSizeClamped);

            ViewGroup.LayoutParams counterLayoutParams = counterView.getLayoutParams();
            FrameLayout.LayoutParams counterFrameParams = (counterLayoutParams instanceof FrameLayout.LayoutParams)
                    ? (FrameLayout.LayoutParams) counterLayoutParams
                    : null;
            if (counterFrameParams != null) {
                counterFrameParams.setMarginEnd(edgePadding + posterGap);
                counterFrameParams.bottomMargin = 2;
                counterView.setLayoutParams(counterFrameParams);
            }
        }

        RecyclerView.Adapter existingAdapter = holder.filmsRecycler.getAdapter();
        PosterAdapter posterAdapter = existingAdapter instanceof PosterAdapter ? (PosterAdapter) existingAdapter : null;
        // A full rebuild happens when the holder shows another category or has no poster adapter,
        // as after onViewRecycled has cleared both. Otherwise the existing adapter is refreshed,
        // so the row keeps its scroll and focus.
        if (!ObjectUtils.equal(holder.categoryId, categoryItem.getCategoryId()) || posterAdapter == null) {
            holder.categoryId = categoryItem.getCategoryId();
            androidx.recyclerview.widget.RecyclerView.LayoutManager currentLayoutManager = holder.filmsRecycler.getLayoutManager();
            FocusAwareLayoutManager recyclerLayoutManager = currentLayoutManager instanceof FocusAwareLayoutManager
                    ? (FocusAwareLayoutManager) currentLayoutManager
                    : null;
            // An existing FocusAwareLayoutManager is reused across rebinds; any other manager is
            // replaced.
            if (recyclerLayoutManager == null) {
                recyclerLayoutManager = new FocusAwareLayoutManager(holder.itemView.getContext(), 0);
            }

            recyclerLayoutManager.setItemPrefetchEnabled(true);
            recyclerLayoutManager.setInitialPrefetchItemCount(6);
            holder.filmsRecycler.setLayoutManager(recyclerLayoutManager);
            holder.filmsRecycler.setHasFixedSize(true);
            holder.filmsRecycler.setItemViewCacheSize(4);
            holder.filmsRecycler.setRecycledViewPool(this.recycledViewPool);
            holder.filmsRecycler.setPreserveFocusAfterLayout(true);

            RecyclerView filmsRecycler = holder.filmsRecycler;
            filmsRecycler.setOnFocusChangeListener(new FocusChangeHandler(this, categoryItem, holder, 4));
            categoryItem.getCategoryTitle();
            filmsRecycler.setOnKeyListener(new RemoteKeyListener2(7, this, filmsRecycler));

            RecyclerView touchRecycler = holder.filmsRecycler;
            Context recyclerContext = touchRecycler.getContext();
            // The check earlier in this method has already stored its result, so this reads it
            // back.
            Boolean cachedRecyclerTv = AppHelper.cachedIsTelevision;
            boolean recyclerIsTv;
            if (cachedRecyclerTv != null) {
                recyclerIsTv = cachedRecyclerTv.booleanValue();
            } else {
                PackageManager packageManager = recyclerContext.getPackageManager();
                recyclerIsTv = (recyclerContext.getResources().getConfiguration().uiMode & 0xf) == 4
                        || packageManager.hasSystemFeature("android.hardware.type.television")
                        || packageManager.hasSystemFeature("android.software.leanback")
                        || packageManager.hasSystemFeature("android.software.leanback_only");
                AppHelper.cachedIsTelevision = recyclerIsTv;
            }
            if (!recyclerIsTv) {
                touchRecycler.setOnTouchListener(new TouchListener(this, 3));
                // Clearing first keeps repeated rebinds from stacking one scroll dispatcher per
                // bind.
                touchRecycler.clearOnScrollListeners();
                touchRecycler.addOnScrollListener(new RecyclerScrollDispatcher(this, 5));
            }

            // The adapter gets its own copy of the items, so later changes to the map's list don't
            // reach it until setItems. Only the first row is flagged, through position == 0.
            PosterAdapter newPosterAdapter = new PosterAdapter(
                    new ArrayList(items),
                    new CategoryItemListener(this, categoryItem, holder, 0),
                    this.imageLoader,
                    new CategoryItemListener(this, categoryItem, holder, 1),
                    position == 0,
                    false,
                    categoryItem.getCategoryId(),
                    new KeyNavigationHandler(this, holder, categoryItem, 1),
                    320
            );
            holder.filmsRecycler.setAdapter(newPosterAdapter);

            androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManagerForScroll = holder.filmsRecycler.getLayoutManager();
            LinearLayoutManager linearLayoutManager = layoutManagerForScroll instanceof LinearLayoutManager
                    ? (LinearLayoutManager) layoutManagerForScroll
                    : null;
            if (linearLayoutManager != null) {
                // Returns the rebuilt row to the clamped position, aligned at the start.
                linearLayoutManager.scrollToPositionWithOffset(clampedPosition, 0);
            }
        } else {
            posterAdapter.setItems(items);
            // Every current poster is rebound with the PAYLOAD_STATE payload instead of replacing
            // the adapter.
            posterAdapter.notifyItemRangeChanged(0, posterAdapter.items.size(), "PAYLOAD_STATE");
        }

        // Runs after both branches, so a pending target overrides the position restored above.
        this.scrollToPendingPosition(holder, categoryItem.getCategoryId());
    }

    public final void scrollToPendingPosition(CategoryViewHolder holder, String categoryId) {
        // The entry is removed before any check, so each target is tried once even when it is then
        // skipped.
        Integer pendingPosition = (Integer) this.pendingScrollPositions.remove(categoryId);
        if (pendingPosition != null) {
            int position = pendingPosition.intValue();
            RecyclerView.Adapter adapter = holder.filmsRecycler.getAdapter();
            int itemCount = adapter != null ? adapter.getItemCount() : 0;
            // Skipped when the holder now shows another category or the index falls outside
            // 0..itemCount−1. With no adapter the count is 0, so every target is skipped.
            if (!ObjectUtils.equal(holder.categoryId, categoryId) || position < 0 || position >= itemCount) {
                return;
            }

            androidx.recyclerview.widget.RecyclerView.LayoutManager currentLayoutManager = holder.filmsRecycler.getLayoutManager();
            LinearLayoutManager linearLayoutManager = currentLayoutManager instanceof LinearLayoutManager
                    ? (LinearLayoutManager) currentLayoutManager
                    : null;
            if (linearLayoutManager != null) {
                linearLayoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
    }

    @Override
    public final void onViewRecycled(androidx.recyclerview.widget.RecyclerView.ViewHolder holder) {
        CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
        RecyclerView filmsRecycler = categoryHolder.filmsRecycler;
        // Dropping the adapter and the category id makes the next bind of this holder take the
        // full rebuild path.
        filmsRecycler.setAdapter(null);
        filmsRecycler.setOnFocusChangeListener(null);
        filmsRecycler.setOnKeyListener(null);
        categoryHolder.categoryId = null;
        super.onViewRecycled(categoryHolder);
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Cancelling first stops a posted restore task from running against a list that is
        // detaching.
        this.cancelPendingScroll();
        ActionCallback handler = this.scrollHandler;
        if (handler != null) {
            handler.release();
        }

        this.scrollHandler = null;
        super.onDetachedFromRecyclerView(recyclerView);
    }

    public final void updateCategoryItems(String categoryId, List items) {
        // The posted task runs on a later pass of the message queue, after this method's data
        // change and notification.
        this.scheduleScrollRestore();
        this.itemsByCategory.put(categoryId, items);

        int index = -1;
        int itemIndex = 0;
        // Rows are matched on getId. An unknown id still stores the items but notifies no row.
        for (Object obj : this.categories) {
            if (ObjectUtils.equal(((Category) obj).getId(), categoryId)) {
                index = itemIndex;
                break;
            }
            itemIndex++;
        }

        if (index >= 0) {
            this.notifyItemChanged(index, "focus_preserve");
        }
    }

    public final void notifyFilmFocusChanged(int filmId, String categoryId) {
        int index = -1;
        int idx = 0;
        for (Object obj : this.categories) {
            if (ObjectUtils.equal(((Category) obj).getId(), categoryId)) {
                index = idx;
                break;
            }
            idx++;
        }

        // Notifies at most once, and only when a film with this id is in the category's current
        // item list.
        if (index != -1) {
            List items = (List) this.itemsByCategory.get(categoryId);
            if (items != null && !items.isEmpty()) {
                for (Object item : items) {
                    if (((Film) item).getId() == filmId) {
                        this.notifyItemChanged(index, "focus_preserve");
                        return;
                    }
                }
            }
        }
    }

    public final void notifyAllSectionsFocusChanged(int filmId) {
        // Three fixed section ids are checked first; the loop then covers every other category,
        // skipping null, favorites and recently_watched.
        this.notifyFilmFocusChanged(filmId, "favorites");
        this.notifyFilmFocusChanged(filmId, "recently_watched");
        this.notifyFilmFocusChanged(filmId, "recently_added_week");

        for (Object obj : this.categories) {
            Category categoryItem = (Category) obj;
            if (!ObjectUtils.equal(categoryItem.getCategoryId(), (String) null)
                    && !ObjectUtils.equal(categoryItem.getCategoryId(), "favorites")
                    && !ObjectUtils.equal(categoryItem.getCategoryId(), "recently_watched")) {
                this.notifyFilmFocusChanged(filmId, categoryItem.getCategoryId());
            }
        }
    }

    public final void cancelPendingScroll() {
        // Bumping the counter makes it differ from the number given to any task already posted.
        ++this.scrollGeneration;
        Runnable task = this.scrollRunnable;
        if (task != null) {
            RecyclerView recycler = this.attachedRecycler;
            if (recycler != null) {
                recycler.removeCallbacks(task);
            }
        }

        // Clearing attachedRecycler also makes scheduleScrollRestore do nothing until a recycler
        // is stored again.
        this.scrollRunnable = null;
        this.attachedRecycler = null;
        this.refreshRequest = null;
        this.scrollRequest = null;
    }

    public final void scheduleScrollRestore() {
        RecyclerView recycler = this.attachedRecycler;
        if (recycler != null) {
            Runnable scrollRunnable = this.scrollRunnable;
            if (scrollRunnable != null) {
                // Only one restore task is queued at a time: the previous one is removed before
                // the new one is posted.
                recycler.removeCallbacks(scrollRunnable);
            }

            int generation = ++this.scrollGeneration;
            ChannelState2 attemptsRef = new ChannelState2();
            // The task receives the new generation, the recycler and a mutable holder that starts
            // at 24.
            attemptsRef.value = 24;
            Runnable task = new FocusRetryTask2(generation, this, recycler, attemptsRef);
            this.scrollRunnable = task;
            recycler.post(task);
        }
    }

}
