/*
 * Renders a list of Series as poster cards in a RecyclerView, sizing each card from the list width
 * outside TV mode and leaving focus scaling to FocusHighlighter in glossy TV mode. Binding fills
 * the title, year, rating, quality, genre line, "new" badge and favourite heart from each Series,
 * then attaches click, long-press, key and focus listeners. While the adapter is attached it
 * subscribes to SeriesFavoritesStore, and a favourites change posts invalidateRunnable on the main
 * thread. moveFocus, cancelPendingScroll and updateItems share the pending-scroll fields and
 * scrollGeneration. Every listener, subscription and posted callback is removed on detach or
 * recycle.
 */
package app.core;

import com.bumptech.glide.Priority;

import com.bumptech.glide.load.DecodeFormat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import kotlin.Unit;

import kotlin.ranges.RangesKt;

import androidx.recyclerview.widget.DiffUtil;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renmerix.mooda.tv.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Poster grid adapter for series.
 */
public final class ModernSeriesPosterAdapter extends RecyclerView.Adapter {
    /**
     * The backing list that binding, IDs and the item count read; updateItems replaces its
     * contents in place, so the caller's list instance is changed too.
     */
    public final List<Series> items;
    public final ValueFunction clickListener;
    public final ValueFunction focusListener;
    public final ValueFunction header;
    public boolean hasHeader;
    public final BinaryFunction itemFormatter;
    public final boolean useTvLayout;
    public final String sectionTitle;
    public final ValueFunction titleListener;
    /**
     * Posted to mainHandler by the favourites observer, and removed from it again on detach.
     */
    public final TaskRunnable2 invalidateRunnable;
    public final FocusHighlighter animator;
    public RecyclerView recyclerView;
    public final FocusChangeDispatcher focusChangeListener;
    /**
     * Consumed by the first qualifying bind of position 0, so initial focus is requested at most
     * once per adapter.
     */
    public boolean firstBind;
    /**
     * Set to -1 by the constructor and by updateItems.
     */
    public int lastBoundPosition;

    public final Handler mainHandler;
    public long lastScrollTime = 0;
    public long lastFocusTime = 0;
    public final long scrollDebounceMs;
    public final long focusDelayMs;
    public final int maxLength;

    /**
     * pendingScroll and pendingRunnable are the callbacks cancelPendingScroll removes from
     * mainHandler before clearing these fields.
     */
    public DeferredItemUpdate pendingScroll;
    public Runnable pendingRunnable;
    public boolean scrollPending;
    /**
     * Incremented by every cancelPendingScroll; moveFocus hands the current value to each
     * FocusRetryTask it creates, so an older task holds a smaller number than the field.
     */
    public int scrollGeneration;

    public SeriesFavoritesStore favoritesStore;
    public SeriesFavoritesStore.Subscription favoritesObserver;
    public final DimensionRange scrollHelper;

    // Created at class load and not kept.
    static {
        new ConcurrentHashMap<>();
        new ConcurrentHashMap<>();
        new ConcurrentHashMap<>();
        new ConcurrentHashMap<>();
        new ConcurrentHashMap<>();
        new ConcurrentHashMap<>();
    }

    /**
     * The last int is a flag mask: bit 8 drops pageCounterUpdater so header ends up null, and bit
     * 32 forces useTvLayout to false, whatever values were passed in.
     */
    public ModernSeriesPosterAdapter(ArrayList<Series> list, ValueFunction clickListener, ValueFunction focusListener, PageCounterUpdater pageCounterUpdater, boolean hasHeader, boolean useTvLayout, String sectionTitle, BinaryFunction itemFormatter, int i) {
        // With i = 40 (8 + 32), header is null and tvLayout is false; with i = 0 both arguments
        // are kept.
        PageCounterUpdater header = (i & 8) != 0 ? null : pageCounterUpdater;
        boolean tvLayout = (i & 32) != 0 ? false : useTvLayout;
        this.items = list;
        this.clickListener = clickListener;
        this.focusListener = focusListener;
        this.header = header;
        this.hasHeader = hasHeader;
        this.useTvLayout = tvLayout;
        this.sectionTitle = sectionTitle;
        this.titleListener = null;
        this.itemFormatter = itemFormatter;
        this.invalidateRunnable = new TaskRunnable2(this, 11);
        // Stable IDs come from getItemId, which returns series IDs, so RecyclerView expects each
        // series ID to appear once in items.
        setHasStableIds(true);
        list.size();
        this.animator = new FocusHighlighter();
        this.firstBind = true;
        this.lastBoundPosition = -1;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.scrollDebounceMs = 85L;
        this.focusDelayMs = 16L;
        this.maxLength = 30;
        this.focusChangeListener = new FocusChangeDispatcher(this, 2);
        this.scrollHelper = new DimensionRange((Object) this);
    }

    /**
     * Sets up everything onDetachedFromRecyclerView later tears down: the RecyclerView reference,
     * the global focus listener and the favourites subscription.
     */
    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // In glossy TV mode, clipping is switched off so cards drawn larger than their bounds are
        // not cut off at the list edges.
        if (this.useTvLayout && AppHelper.isGlossyTvMode(recyclerView.getContext())) {
            recyclerView.setClipChildren(false);
            recyclerView.setClipToPadding(false);
        }
        this.recyclerView = recyclerView;
        // Registered on the view tree, so focus moves anywhere in the window reach
        // focusChangeListener, not only moves among this adapter's cards.
        recyclerView.getViewTreeObserver().addOnGlobalFocusChangeListener(this.focusChangeListener);
        this.favoritesStore = SeriesFavoritesStore.getInstance(recyclerView.getContext());
        // Any subscription from an earlier attach is closed first, so reattaching does not leave
        // two observers running.
        SeriesFavoritesStore.Subscription observer = this.favoritesObserver;
        if (observer != null) {
            observer.close();
        }
        SeriesFavoritesStore seriesFavoritesStore = this.favoritesStore;
        if (seriesFavoritesStore == null) {
            seriesFavoritesStore = null;
        }
        // Removing before posting leaves at most one invalidateRunnable queued, however many
        // changes arrive before it runs.
        this.favoritesObserver = seriesFavoritesStore.observeChanges(() -> {
            // The hearts are redrawn once per burst of changes.
            mainHandler.removeCallbacks(invalidateRunnable);
            mainHandler.post(invalidateRunnable);
            return Unit.INSTANCE;
        });
    }

    /**
     * Positions outside 0..size-1 give -1, the value RecyclerView uses for "no ID"; valid
     * positions give the series ID widened to long.
     */
    @Override
    public final long getItemId(int i) {
        if (i < 0) {
            return -1;
        }
        List<Series> list = this.items;
        if (i >= list.size()) {
            return -1;
        }
        return list.get(i).getSeriesId();
    }

    /**
     * Teardown mirrors onAttachedToRecyclerView; the recyclerView field is cleared last, after
     * cancelPendingScroll has used it to reset the children's focus links.
     */
    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Runs the same step updateItems runs before it changes the list.
        this.scrollHelper.runPending();
        SeriesFavoritesStore.Subscription observer = this.favoritesObserver;
        if (observer != null) {
            observer.close();
        }
        this.favoritesObserver = null;
        this.mainHandler.removeCallbacks(this.invalidateRunnable);
        cancelPendingScroll();
        recyclerView.getViewTreeObserver().removeOnGlobalFocusChangeListener(this.focusChangeListener);
        this.recyclerView = null;
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * A full bind rebuilds every part of the card, because a recycled holder still shows the
     * previous series' texts, visibility and listeners.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ItemHolder holder = (ItemHolder) viewHolder;
        Series series = this.items.get(i);
        Context context = holder.itemView.getContext();
        AppUtils3.checkNotNull(context);
        // The TV check runs once and is cached in AppHelper.cachedIsTelevision. uiMode type 4 is
        // UI_MODE_TYPE_TELEVISION, and the leanback features also count.
        Boolean cachedTvDevice = AppHelper.cachedIsTelevision;
        boolean isTv;
        if (cachedTvDevice != null) {
            isTv = cachedTvDevice;
        } else {
            PackageManager packageManager = context.getPackageManager();
            isTv = (context.getResources().getConfiguration().uiMode & 0xf) == 4
                    || packageManager.hasSystemFeature("android.hardware.type.television")
                    || packageManager.hasSystemFeature("android.software.leanback")
                    || packageManager.hasSystemFeature("android.software.leanback_only");
            AppHelper.cachedIsTelevision = isTv;
        }
        // Outside TV mode the poster size follows the list width.
        if (!isTv) {
            // The attached RecyclerView is preferred; if it is not yet known, the holder's parent
            // is used, and with neither the card keeps its inflated size.
            View parentView = this.recyclerView;
            if (parentView == null) {
                ViewParent parent = holder.itemView.getParent();
                parentView = parent instanceof RecyclerView ? (RecyclerView) parent : null;
            }
            if (parentView != null) {
                int width = parentView.getWidth();
                // A width of 0, as before the first layout, falls back to the screen width, and
                // both paddings are then subtracted.
                int availableWidth = (width > 0 ? width : context.getResources().getDisplayMetrics().widthPixels)
                        - parentView.getPaddingLeft() - parentView.getPaddingRight();
                // Eight cells and a little slack fit across the list; for an available width of
                // 1080 px this gives 1080 / 8.05 = 134.2, so a cell width of 134.
                int cellWidth = AppUtils3.roundFloatToInt((availableWidth < 1 ? 1 : availableWidth) / 8.05F);
                if (cellWidth < 1) {
                    cellWidth = 1;
                }
                // Margins are 3.5% of the cell, held between 3 and 8 px: 134 × 0.035 = 4.69 gives
                // 5, so the card is 134 − 2 × 5 = 124 px wide.
                int margin = RangesKt.coerceIn(AppUtils3.roundFloatToInt(cellWidth * 0.035F), 3, 8);
                int itemWidth = cellWidth - margin * 2;
                if (itemWidth < 1) {
                    itemWidth = 1;
                }
                float itemWidthF = itemWidth;
                // Posters keep a 2:3 ratio: 124 px wide gives 1.5 × 124 = 186 px high.
                int itemHeight = AppUtils3.roundFloatToInt(1.5F * itemWidthF);
                if (itemHeight < 1) {
                    itemHeight = 1;
                }
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                ViewGroup.MarginLayoutParams params = layoutParams instanceof ViewGroup.MarginLayoutParams
                        ? (ViewGroup.MarginLayoutParams) layoutParams : null;
                if (params == null) {
                    params = new RecyclerView.LayoutParams(itemWidth, itemHeight);
                }
                // Layout params are reassigned only when a size or margin differs, so rebinding a
                // card that already fits does not request a new layout.
                if (params.width != itemWidth || params.height != itemHeight || params.getMarginStart() != margin
                        || params.getMarginEnd() != margin || params.topMargin != margin || params.bottomMargin != margin) {
                    params.width = itemWidth;
                    params.height = itemHeight;
                    params.setMargins(margin, margin, margin, margin);
                    holder.itemView.setLayoutParams(params);
                }
                // Sizes are in pixels and scale with the card width, held within fixed bounds; at
                // 124 px the title gives 0.095 × 124 = 11.8, raised to the minimum of 18.
                holder.titleView.setTextSize(0, RangesKt.coerceIn(0.095F * itemWidthF, 18.0F, 26.0F));
                holder.ratingView.setTextSize(0, RangesKt.coerceIn(0.078F * itemWidthF, 15.0F, 22.0F));
                holder.qualityView.setTextSize(0, RangesKt.coerceIn(0.068F * itemWidthF, 13.0F, 19.0F));
                holder.yearView.setTextSize(0, RangesKt.coerceIn(0.09F * itemWidthF, 17.0F, 24.0F));
                float badgeSize = itemWidthF * 0.072F;
                holder.newBadge.setTextSize(0, RangesKt.coerceIn(badgeSize, 14.0F, 20.0F));
                holder.extraBadge.setTextSize(0, RangesKt.coerceIn(badgeSize, 14.0F, 20.0F));
            }
        }
        // Clears any animation left over from the holder's earlier binding before the focus scale
        // is applied.
        holder.itemView.clearAnimation();
        float scale;
        // A focused card is scaled 1.04 on non-TV devices, and on TV 1.16 when the card has a
        // subtitle line and 1.1 when it has none; an unfocused card stays at 1.0.
        if (holder.itemView.hasFocus()) {
            Context itemContext = holder.itemView.getContext();
            Boolean cachedFocusTv = AppHelper.cachedIsTelevision;
            boolean focusedOnTv;
            if (cachedFocusTv != null) {
                focusedOnTv = cachedFocusTv;
            } else {
                PackageManager packageManager = itemContext.getPackageManager();
                focusedOnTv = (itemContext.getResources().getConfiguration().uiMode & 0xf) == 4
                        || packageManager.hasSystemFeature("android.hardware.type.television")
                        || packageManager.hasSystemFeature("android.software.leanback")
                        || packageManager.hasSystemFeature("android.software.leanback_only");
                AppHelper.cachedIsTelevision = focusedOnTv;
            }
            if (!focusedOnTv) {
                scale = 1.04F;
            } else if (holder.subtitleView != null) {
                scale = 1.16F;
            } else {
                scale = 1.1F;
            }
        } else {
            scale = 1.0F;
        }
        // The scale is set directly only on low-end devices or outside glossy mode; in glossy
        // mode, 1.16 is passed to FocusHighlighter.showWithDefaults instead.
        if (AppHelper.isLowEndDevice(holder.itemView.getContext()) || !AppHelper.isGlossyTvMode(holder.itemView.getContext())) {
            holder.itemView.setScaleX(scale);
            holder.itemView.setScaleY(scale);
        }
        String rating = series.getRating();
        // The rating is shown unless it is null, empty or exactly "0".
        if (rating != null && rating.length() != 0 && !ObjectUtils.equal(series.getRating(), "0")) {
            holder.ratingView.setVisibility(0);
            String rawRating = series.getRating();
            // The star and every character that is not a digit or a dot are removed before
            // parsing: "⭐ 7" becomes "7", which is parsed as 7.0 and shown as "7.0"; if parsing
            // fails, the raw rating is shown.
            Double ratingValue = DoubleParser.toDoubleOrNull(rawRating != null && rawRating.length() != 0
                    ? RegexUtils.replace("[^0-9.]", StringUtils3.replace(rawRating, false, "\u2b50", ""), "")
                    : "");
            String ratingText = ratingValue != null ? String.format("%.1f", ratingValue) : series.getRating();
            // The star prefix is added only on cards without a subtitle line.
            holder.ratingView.setText(holder.subtitleView == null ? "\u2b50 " + ratingText : ratingText);
        } else {
            holder.ratingView.setVisibility(8);
        }
        // The 4K check comes first, so a name containing both "4K" and "HD" is labelled 4K.
        if (StringUtils2.contains(series.getName(), "4K", true)) {
            holder.qualityView.setVisibility(0);
            holder.qualityView.setText("4K");
            holder.qualityView.setTextColor(-16711800);
        } else if (StringUtils2.contains(series.getName(), "HD", true)) {
            holder.qualityView.setVisibility(0);
            holder.qualityView.setText("HD");
            holder.qualityView.setTextColor(-16742145);
        } else {
            holder.qualityView.setVisibility(8);
        }
        // "4K" is removed from the name before the year is split off, but "HD" stays in the title.
        ObjectPair titleParts = splitTitle(StringUtils2.trim(StringUtils3.replace(series.getName(), true, "4K", "")).toString());
        String baseTitle = (String) titleParts.first;
        String yearText = (String) titleParts.second;
        String cleanTitle = ModernVodFragment.cleanTitle(baseTitle);
        if (yearText != null && yearText.length() != 0) {
            holder.yearView.setText(yearText);
            holder.yearView.setVisibility(0);
        } else {
            holder.yearView.setVisibility(8);
        }
        holder.titleView.setText(cleanTitle);
        // Cards with a subtitle line allow the title two lines with an end ellipsis, and the genre
        // line is hidden when formatSubtitle returns null.
        if (holder.subtitleView != null) {
            holder.titleView.setSingleLine(false);
            holder.titleView.setMaxLines(2);
            holder.titleView.setEllipsize(TextUtils.TruncateAt.END);
            TextView subtitleView = holder.subtitleView;
            if (subtitleView != null) {
                String subtitle = formatSubtitle(series.getGenre());
                subtitleView.setText(subtitle != null ? subtitle : "");
                subtitleView.setVisibility(subtitleView.getText().length() == 0 ? 8 : 0);
            }
        }
        holder.titleView.setSelected(false);
        // The heart shows only when the store is known and contains this series; the background
        // view is hidden in both branches.
        SeriesFavoritesStore store = this.favoritesStore;
        if (store != null && store.contains(series.getSeriesId())) {
            holder.favoriteIcon.setVisibility(0);
            holder.favoriteIcon.setColorFilter(-65536);
            holder.favoriteBackground.setVisibility(8);
        } else {
            holder.favoriteBackground.setVisibility(8);
            holder.favoriteIcon.setVisibility(8);
        }
        String lastModified = series.getLastModified();
        // The badge shows when either the added date or the last-modified value falls within the
        // isRecent window.
        if (isRecent(series.getAdded()) || isRecent(lastModified)) {
            holder.newBadge.setVisibility(0);
        } else {
            holder.newBadge.setVisibility(8);
        }
        BadgeRow badgeRow = holder.badgeRow;
        // The badge row reads each badge's visibility before the block below hides those views, so
        // this step must run first; a hidden badge is passed as null.
        if (badgeRow != null) {
            String newText = holder.newBadge.getText().toString();
            String newBadgeText = holder.newBadge.getVisibility() != 0 ? null : newText;
            String yearLabel = holder.yearView.getText().toString();
            String yearBadgeText = holder.yearView.getVisibility() != 0 ? null : yearLabel;
            String ratingLabel = holder.ratingView.getText().toString();
            badgeRow.setBadges(newBadgeText, yearBadgeText, holder.ratingView.getVisibility() != 0 ? null : ratingLabel);
        }
        // With a badge row, the separate badge views stay hidden, the quality label among them,
        // and the row is the only badge display.
        if (holder.badgeRow != null) {
            holder.newBadge.setVisibility(8);
            holder.yearView.setVisibility(8);
            holder.ratingView.setVisibility(8);
            holder.qualityView.setVisibility(8);
        }
        holder.loadingView.setVisibility(8);
        // When normalizeImageUrl returns null, Glide is skipped and the placeholder drawable is
        // set directly, so no old poster stays visible.
        String coverUrl = ModernVodFragment.normalizeImageUrl(series.getCover());
        if (coverUrl != null) {
            Glide.with(holder.itemView.getContext()).load(coverUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.bg_channel_item).error(R.drawable.bg_channel_item).centerCrop()
                    .format(DecodeFormat.PREFER_ARGB_8888).priority(Priority.NORMAL).skipMemoryCache(false).dontAnimate().into(holder.posterView);
        } else {
            holder.posterView.setImageResource(R.drawable.bg_channel_item);
        }
        // Without a subtitle line, the focus overlay is VISIBLE only on a focused card and the dim
        // overlay only on an unfocused one, which is also drawn at 0.8 alpha; with a subtitle
        // line, the focus overlay is INVISIBLE and the card is not dimmed.
        holder.focusOverlay.setVisibility(holder.subtitleView == null ? holder.itemView.hasFocus() ? 0 : 8 : 4);
        holder.dimOverlay.setVisibility(holder.subtitleView == null && !holder.itemView.hasFocus() ? 0 : 8);
        View itemView = holder.itemView;
        itemView.setAlpha(holder.subtitleView == null && !itemView.hasFocus() ? 0.8F : 1.0F);
        // Glossy means not low-end and in glossy TV mode; in that case the card cannot take focus
        // through touch.
        boolean glossy = !AppHelper.isLowEndDevice(holder.itemView.getContext()) && AppHelper.isGlossyTvMode(holder.itemView.getContext());
        if (glossy) {
            holder.itemView.setFocusableInTouchMode(false);
        }
        // In glossy mode the arguments are a 24 dp elevation, converted to pixels with rounding
        // (48 at density 2.0), a 150 ms duration and an accelerate-decelerate interpolator;
        // otherwise they are 0, 240 ms and null.
        FocusHighlighter.showWithDefaults(this.animator, holder.itemView, series.getSeriesId(), glossy, holder.subtitleView != null, null, 0.0F, holder.focusOverlay, glossy ? Float.valueOf(1.16F) : null,
                glossy ? (int) (24 * holder.itemView.getContext().getResources().getDisplayMetrics().density + 0.5F) : 0.0F, glossy,
                glossy ? 150L : 240L, glossy ? new AccelerateDecelerateInterpolator() : null, 560);
        holder.itemView.setOnClickListener(new PosterClickListener(this, holder, glossy, series, 2));
        holder.itemView.setOnLongClickListener(new LongClickHandler(holder, this, series, 2));
        // The previous handler's pending work is cancelled before a new handler is made, so a long
        // press started under the old series cannot fire for this one.
        LongPressKeyHandler previousHandler = holder.longPressHandler;
        if (previousHandler != null) {
            previousHandler.cancelPending();
        }
        holder.longPressHandler = new LongPressKeyHandler(holder.itemView, () -> new LongClickHandler(holder, this, series, 2).onLongClick(holder.itemView));
        holder.itemView.setOnKeyListener(new RemoteKeyListener2(6, this, holder));
        holder.itemView.setOnFocusChangeListener(new FocusHighlightListener4(this, holder, series, glossy));
        // Position 0 gets focus only on the first bind, only with a header and only outside glossy
        // mode; the request is posted so it runs after the view is laid out.
        if (!glossy && this.firstBind && this.hasHeader && i == 0) {
            this.firstBind = false;
            holder.itemView.post(() -> holder.itemView.requestFocus());
        }
    }

    /**
     * With payloads that are all "PAYLOAD_FAVORITE", only the heart is updated; an empty payload
     * list or any other payload leads to the full bind through super.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List list) {
        ItemHolder holder = (ItemHolder) viewHolder;
        // The first loop goes to a full bind as soon as any payload is not the favourite marker.
        if (!list.isEmpty()) {
            if (!list.isEmpty()) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    if (!ObjectUtils.equal(it.next(), "PAYLOAD_FAVORITE")) {
                        super.onBindViewHolder(holder, i, list);
                        return;
                    }
                }
            }
            // The heart is decided as in the full bind; a position no longer in items is skipped
            // without a change.
            Iterator it2 = list.iterator();
            while (it2.hasNext()) {
                if (ObjectUtils.equal(it2.next(), "PAYLOAD_FAVORITE")) {
                    Series series = (Series) ListUtils.getOrNull(i, this.items);
                    if (series == null) {
                        return;
                    }
                    SeriesFavoritesStore seriesFavoritesStore = this.favoritesStore;
                    View view = holder.favoriteBackground;
                    ImageView imageView = holder.favoriteIcon;
                    if (seriesFavoritesStore == null || !seriesFavoritesStore.contains(series.getSeriesId())) {
                        view.setVisibility(8);
                        imageView.setVisibility(8);
                    } else {
                        imageView.setVisibility(0);
                        imageView.setColorFilter(-65536);
                        view.setVisibility(8);
                    }
                }
            }
            return;
        }
        super.onBindViewHolder(holder, i, list);
    }

    /**
     * Detaches everything the bind added, so a holder in the pool holds no callbacks or listeners
     * referring to its old series.
     */
    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        ItemHolder holder = (ItemHolder) viewHolder;
        View view = holder.itemView;
        this.animator.hide(view);
        LongPressKeyHandler longPressHandler = holder.longPressHandler;
        if (longPressHandler != null) {
            longPressHandler.cancelPending();
        }
        holder.longPressHandler = null;
        // After the highlighter is hidden and the long-press handler cancelled, the running
        // animation is stopped and the listeners and focus links are reset.
        holder.itemView.animate().cancel();
        holder.itemView.setOnFocusChangeListener(null);
        holder.itemView.setOnKeyListener(null);
        holder.itemView.setOnClickListener(null);
        holder.itemView.setOnLongClickListener(null);
        View view2 = holder.itemView;
        if (view2 != null) {
            view2.setNextFocusUpId(-1);
            view2.setNextFocusDownId(-1);
        }
        holder.itemView.setNextFocusLeftId(-1);
        holder.itemView.setNextFocusRightId(-1);
        View view3 = holder.posterView;
        // Clearing the poster request lets Glide stop loading into this view before the holder is
        // reused.
        Glide.with(view3.getContext().getApplicationContext()).clear(view3);
        super.onViewRecycled(holder);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * Inflation and styling both depend on useTvLayout, so every holder gets the layout chosen at
     * construction.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        boolean tvLayout = this.useTvLayout;
        View posterView = PosterCards.inflatePosterView(viewGroup, tvLayout);
        ItemHolder holder = new ItemHolder(posterView);
        PosterCards.applyPosterStyle(holder, tvLayout, viewGroup);
        return holder;
    }

    /**
     * Equal lists return at once; otherwise pending scroll work is stopped before the contents
     * change.
     */
    public final void updateItems(List list) {
        List<Series> list2 = this.items;
        if (ObjectUtils.equal(list2, list)) {
            return;
        }
        this.scrollHelper.runPending();
        cancelPendingScroll();
        // Both lists are copied because items is cleared below, and the diff callback must still
        // see the old contents.
        List oldItems = ListUtils.toList(list2);
        List newItems = ListUtils.toList(list);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallback(oldItems, newItems, 4), false);
        // The contents are swapped before dispatchUpdatesTo, so the change notifications reach
        // RecyclerView when the adapter already reports the new items.
        list2.clear();
        list2.addAll(newItems);
        this.lastBoundPosition = -1;
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Safe to call while detached; the loop over children runs only while a RecyclerView is
     * attached.
     */
    public final void cancelPendingScroll() {
        // Incremented first, so a FocusRetryTask made before this call holds an older generation
        // than the field.
        this.scrollGeneration++;
        DeferredItemUpdate scrollTask = this.pendingScroll;
        Handler handler = this.mainHandler;
        if (scrollTask != null) {
            handler.removeCallbacks(scrollTask);
        }
        Runnable runnable2 = this.pendingRunnable;
        if (runnable2 != null) {
            handler.removeCallbacks(runnable2);
        }
        this.pendingScroll = null;
        this.pendingRunnable = null;
        this.scrollPending = false;
        // Resets the up and down focus links of the attached children to -1, the value meaning "no
        // explicit next view".
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            int childCount = recyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = recyclerView.getChildAt(i);
                if (childAt != null) {
                    childAt.setNextFocusUpId(-1);
                    childAt.setNextFocusDownId(-1);
                }
            }
        }
    }

    /**
     * i is a key code (21 is DPAD_LEFT and 22 is DPAD_RIGHT) and i2 is the step. The result is
     * false only when the card has no RecyclerView parent or the layout manager is not a
     * LinearLayoutManager; every other path reports the key as handled.
     */
    public final boolean moveFocus(ItemHolder holder, int i, int i2) {
        LinearLayoutManager linearLayoutManager;
        View itemView = holder.itemView;
        RecyclerView recyclerView = null;
        ViewParent parent = itemView.getParent();
        if (parent instanceof RecyclerView) {
            recyclerView = (RecyclerView) parent;
        }
        if (recyclerView == null) {
            return false;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            linearLayoutManager = (LinearLayoutManager) layoutManager;
        } else {
            linearLayoutManager = null;
        }
        if (linearLayoutManager == null) {
            return false;
        }
        // A holder with no adapter position (-1) or an empty adapter still consumes the key
        // without moving.
        int bindingAdapterPosition = holder.getBindingAdapterPosition();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int itemCount = adapter != null ? adapter.getItemCount() : 0;
        if (bindingAdapterPosition == -1 || itemCount <= 0) {
            return true;
        }
        int targetPosition;
        // The target is clamped to the list: from position 3, a left step of 5 gives 0; with 10
        // items, a right step of 5 from position 8 gives 9; any other key code keeps the current
        // position.
        if (i != 21) {
            if (i != 22) {
                targetPosition = bindingAdapterPosition;
            } else {
                int i3 = bindingAdapterPosition + i2;
                int i4 = itemCount - 1;
                targetPosition = i3 > i4 ? i4 : i3;
            }
        } else {
            int i5 = bindingAdapterPosition - i2;
            if (i5 < 0) {
                i5 = 0;
            }
            targetPosition = i5;
        }
        if (targetPosition == bindingAdapterPosition) {
            return true;
        }
        // Earlier scroll work is cancelled before the new task is created, so the task captures
        // the generation that cancelPendingScroll has just incremented.
        cancelPendingScroll();
        this.scrollPending = true;
        Series series = (Series) ListUtils.getOrNull(targetPosition, this.items);
        if (series == null) {
            return true;
        }
        int seriesId = series.getSeriesId();
        int generation = this.scrollGeneration;
        ChannelState2 channelState2 = new ChannelState2();
        // The task gets the target's position and its series ID, and is stored in pendingRunnable
        // so cancelPendingScroll can remove it from mainHandler.
        FocusRetryTask focusRetryTask = new FocusRetryTask(generation, this, recyclerView, targetPosition, seriesId, linearLayoutManager, channelState2);
        this.pendingRunnable = focusRetryTask;
        // scrollToPosition is called only when the target view is not laid out; the task then runs
        // once right away.
        if (linearLayoutManager.findViewByPosition(targetPosition) == null) {
            recyclerView.scrollToPosition(targetPosition);
        }
        focusRetryTask.run();
        return true;
    }

    /**
     * Dates containing "-" are parsed as "yyyy-MM-dd", or as "yyyy-MM-dd HH:mm:ss" when they also
     * contain a space; any other text is read as epoch seconds. Null, empty, unparseable or
     * failing input returns false.
     */
    public static boolean isRecent(String str) {
        boolean z = false;
        if (str != null && str.length() != 0) {
            try {
                long time;
                if (StringUtils2.contains(str, "-", false)) {
                    SimpleDateFormat simpleDateFormat = StringUtils2.contains(str, " ", false) ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()) : new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    Date date = simpleDateFormat.parse(str);
                    if (date == null) {
                        return false;
                    }
                    time = date.getTime();
                } else {
                    Long seconds = NumberParser.toLongOrNull(str);
                    if (seconds == null) {
                        return false;
                    }
                    time = seconds * 1000;
                }
                // Whole days are counted by integer division, so anything up to just under 8 days
                // old passes (7.9 days gives 7), and a future time gives a negative count, which
                // also passes.
                if ((System.currentTimeMillis() - time) / 86400000 <= 7) {
                    z = true;
                }
                return z;
            } catch (Exception e) {
                Log.w("ModernSeriesPosterAdapter", "Tarih parse hatas\u0131: ".concat(str), e);
                return false;
            }
        }
        return false;
    }

    /** The title without a trailing year in brackets, and that year (null when there is none). */
    static ObjectPair splitTitle(String name) {
        // A bracketed year from 1900 to 2099 at the end is split off along with the spaces or
        // dashes before it: "Show Name - [2019]" gives "Show Name" and "2019". Without such a
        // year, the whole name is returned with a null year.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^(.*?)[\\s\\-]*[(\\[]((?:19|20)\\d{2})[)\\]]\\s*$").matcher(name);
        if (m.matches()) {
            return new ObjectPair(m.group(1).trim(), m.group(2));
        }
        return new ObjectPair(name, null);
    }

    /** The card's second line: the first two genres. */
    static String formatSubtitle(String genre) {
        if (genre == null || genre.trim().isEmpty()) {
            return null;
        }
        // Genres are split on commas and slashes: "Drama, Comedy/Crime" gives "Drama, Comedy",
        // while a single genre "Drama" is returned trimmed.
        String[] parts = genre.split("[,/]");
        return parts.length > 1 ? parts[0].trim() + ", " + parts[1].trim() : parts[0].trim();
    }
}
