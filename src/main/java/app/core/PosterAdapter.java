/*
 * Binds movie and series entries to poster cards in a RecyclerView. Each card gets a size, a title
 * with its quality and language tags stripped, rating, flag, date and favorite badges, watch
 * progress, a poster image and focus handlers. The adapter registers watchers on the favorites
 * stores when attached to a RecyclerView and releases them and any queued focus work when
 * detached. D-pad moves go through moveFocus, which scrolls and hands a target position to a
 * runnable that `generation` can invalidate. setItems diffs the new list against the current one.
 * Payload binds refresh only the badges and progress.
 */
package app.core;

import androidx.recyclerview.widget.DiffUtil;
import kotlin.Pair;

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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmerix.mooda.tv.R;
import com.renmerix.mooda.tv.utils.WatchedMovie;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.SimpleDateFormat;

import kotlin.collections.MapsKt;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/** RecyclerView adapter showing movie posters with focus animations, badges and watch progress. */
public final class PosterAdapter extends RecyclerView.Adapter {
    /**
     * Copied into maxItems by the constructor.
     */
    private static final int MAX_ITEMS = 30;

    /**
     * Looked up on attach and null before that, so updateBadges treats every film as not a
     * favorite until the adapter is attached.
     */
    public FavoritesManager movieFavorites;

    public SeriesFavoritesStore seriesFavorites;

    /**
     * Watches the movie favorites list; replaced on each attach and closed and nulled on detach.
     */
    public CardAdapter movieFavoritesWatcher;

    public CardAdapter seriesFavoritesWatcher;

    /**
     * Set on attach and cleared on detach; used by cancelPendingFocus and the card sizing in
     * onBindViewHolder.
     */
    public RecyclerView recyclerView;

    public long focusStartTime;
    public long focusEndTime;

    /**
     * Flag passed to moveFocus for the current move; cleared by cancelPendingFocus.
     */
    public boolean pendingFocus;

    /**
     * Removed from the handler by cancelPendingFocus together with pendingScrollRunnable.
     */
    public DeferredItemUpdate pendingFocusRunnable;

    public Runnable pendingScrollRunnable;
    /**
     * Incremented by each cancelPendingFocus; moveFocus passes its current value into every
     * PendingFocusRunnable it creates.
     */
    public int generation;

    /**
     * The caller's list is kept as is and mutated in place by setItems, so positions and stable
     * ids always read from this one list.
     */
    public final List<Film> items;

    public final ValueFunction onItemClick;

    public final ValueFunction onItemLongClick;

    public final ValueFunction posterListener;

    public final boolean tvMode;
    public final boolean leanbackEnabled;

    public final String sourceTitle;

    public final ValueFunction headerInfo;

    public final BinaryFunction footerInfo;

    public final TaskRunnable2 scheduledRunnable;

    public final FocusHighlighter animator;

    /**
     * True until the first bind of position 0 in tvMode without glossy mode posts its one-time
     * ViewAction.
     */
    public boolean firstBind;

    /**
     * Reset to -1 whenever setItems replaces the list.
     */
    public int focusedPosition;

    /**
     * Set to true in the constructor, so onBindViewHolder takes the full focusable branch.
     */
    public final boolean focusable;

    /**
     * Main-looper handler; onDetachedFromRecyclerView and cancelPendingFocus remove queued
     * runnables from it.
     */
    public final Handler handler;

    public final long scrollDebounceMs;

    public final long frameDelayMs;

    public final int maxItems;

    /**
     * Registered on the RecyclerView's view tree on attach and removed on detach.
     */
    public final FocusChangeDispatcher focusListener;

    private static final ConcurrentHashMap<String, String> cleanedTitleCache = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, String> countryCache = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<Integer, Integer> watchProgressCache = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<Integer, String> dateCache = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, String> ratingCache = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, Boolean> qualityCache = new ConcurrentHashMap<>();

    /** Every value as given (no defaults). */
    public PosterAdapter(ArrayList<Film> items, ValueFunction onItemClick, ValueFunction onItemLongClick, ValueFunction posterListener, boolean tvMode, boolean leanbackEnabled, String sourceTitle, BinaryFunction footerInfo) {
        // Passes a mask of 0, so every argument is kept as given.
        this(items, onItemClick, onItemLongClick, posterListener, tvMode, leanbackEnabled, sourceTitle, footerInfo, 0);
    }

    /**
     * The final int is a bit mask. Only bit 16 (drop posterListener) and bit 64 (force
     * leanbackEnabled false) are read. For example, a mask of 80 applies both, and other bits have
     * no effect. Stable ids are enabled here, which makes getItemId's film ids the identity
     * RecyclerView uses across changes.
     */
    public PosterAdapter(ArrayList<Film> items2, ValueFunction onItemClick2, ValueFunction onItemLongClick2, ValueFunction posterListener2, boolean tvMode2, boolean leanbackEnabled2, String sourceTitle2, BinaryFunction footerInfo2, int i) {
        // Bits of i mark parameters that fall back to their defaults
        ValueFunction posterListener3 = (i & 16) != 0 ? null : posterListener2;
        boolean leanbackEnabled3 = (i & 64) != 0 ? false : leanbackEnabled2;
        this.items = items2;
        this.onItemClick = onItemClick2;
        this.onItemLongClick = onItemLongClick2;
        this.posterListener = posterListener3;
        this.tvMode = tvMode2;
        this.leanbackEnabled = leanbackEnabled3;
        this.sourceTitle = sourceTitle2;
        this.headerInfo = null;
        this.footerInfo = footerInfo2;
        this.scheduledRunnable = new TaskRunnable2(this, 10);
        setHasStableIds(true);
        this.items.size();
        this.animator = new FocusHighlighter();
        this.firstBind = true;
        this.focusedPosition = -1;
        this.focusable = true;
        this.handler = new Handler(Looper.getMainLooper());
        this.scrollDebounceMs = 85L;
        this.frameDelayMs = 16L;
        this.maxItems = MAX_ITEMS;
        this.focusListener = new FocusChangeDispatcher(this, 1);
    }

    /**
     * Shows the progress bar and remaining-time text only for a partly watched film. Take
     * 3,000,000 ms watched of 6,000,000: that is 50 percent with 3,000,000 ms (50 min) left, which
     * gives "50 Minuten übrig". Take 1,800,000 of 9,000,000: that is 20 percent with 120 min left,
     * so hours = 2 and minutes = 0, giving "2h übrig". A lookup or display failure hides the
     * container instead of throwing.
     */
    public static void bindWatchProgress(CardViewHolder2 cardViewHolder2, Film movie) {
        WatchedMovie watchedMovie;
        try {
            Context context = cardViewHolder2.itemView.getContext();
            AppUtils3.checkNotNull(context);
            watchedMovie = MediaStateManager.getOrCreate(context).findWatchedMovie(movie.getId());
        } catch (Exception e) {
            Log.e("ModernFilmPosterAdapter", "Error showing watch progress", e);
            cardViewHolder2.progressContainer.setVisibility(8);
            return;
        }
        View progressContainer = cardViewHolder2.progressContainer;
        try {
            // No record, or a zero or negative watched time or duration, means nothing to show;
            // the duration check also keeps the division below from dividing by zero.
            if (watchedMovie == null || watchedMovie.getWatchedTime() <= 0 || watchedMovie.getDuration() <= 0) {
                progressContainer.setVisibility(8);
                return;
            }
            // The float ratio is truncated by the int cast, so 94.9 percent becomes 94 and stays
            // visible.
            int watchedTime = (int) (((float) watchedMovie.getWatchedTime() / ((float) watchedMovie.getDuration())) * 100);
            // Films 95 percent or more watched count as finished and get no bar.
            if (watchedTime >= 95) {
                progressContainer.setVisibility(8);
                return;
            }
            long duration = watchedMovie.getDuration() - watchedMovie.getWatchedTime();
            long minutes = TimeUnit.MILLISECONDS.toMinutes(duration);
            // Five minutes or less remaining also hides the bar, even below 95 percent on long
            // films.
            if (minutes <= 5) {
                progressContainer.setVisibility(8);
                return;
            }
            progressContainer.setVisibility(0);
            cardViewHolder2.watchProgress.setProgress(watchedTime);
            TextView remainingText = cardViewHolder2.remainingText;
            String str = "";
            // Above 60 minutes the text switches to hours, dropping the minutes part when it is
            // zero; exactly 60 minutes still uses the minutes form.
            if (minutes > 60) {
                long j = minutes / 60;
                long j2 = minutes % 60;
                if (j2 > 0) {
                    str = j + "h " + j2 + "min übrig";
                } else {
                    str = j + "h übrig";
                }
            } else {
                str = minutes + " Minuten übrig";
            }
            remainingText.setText(str);
        } catch (Exception e) {
            Log.e("ModernFilmPosterAdapter", "Error showing watch progress", e);
            cardViewHolder2.progressContainer.setVisibility(8);
        }
    }

    /**
     * Chooses the favorites store by stream type: "series" entries are checked in the series store
     * by id, everything else in the movie store. The favorite badge is shown or hidden to match,
     * and the overlay icon is always hidden here.
     */
    public final void updateBadges(CardViewHolder2 cardViewHolder2, Film movie) {
        boolean z;
        if (ObjectUtils.equal(movie.getStreamType(), "series")) {
            SeriesFavoritesStore seriesFavoritesStore = this.seriesFavorites;
            if (seriesFavoritesStore != null) {
                z = seriesFavoritesStore.contains(movie.getId());
            } else {
                z = false;
            }
        } else {
            FavoritesManager favoritesManager = this.movieFavorites;
            if (favoritesManager != null) {
                z = favoritesManager.containsCategory(movie.getId());
            } else {
                z = false;
            }
        }
        cardViewHolder2.favoriteIcon.setVisibility(z ? 0 : 8);
        cardViewHolder2.overlayIcon.setVisibility(8);
        if (z) {
            // The badge is a text view: the red heart, as the long press (LongClickHandler) sets it.
            cardViewHolder2.favoriteIcon.setText("\u2764\ufe0f");
        }
    }

    /**
     * Cancels queued focus work and clears the explicit up and down focus targets on every
     * attached child. It increments generation first, which lets runnables created before this
     * call tell they are stale. Called before any new move, list change or detach.
     */
    public final void cancelPendingFocus() {
        this.generation++;
        if (this.pendingFocusRunnable != null) {
            this.handler.removeCallbacks(this.pendingFocusRunnable);
        }
        if (this.pendingScrollRunnable != null) {
            this.handler.removeCallbacks(this.pendingScrollRunnable);
        }
        this.pendingFocusRunnable = null;
        this.pendingScrollRunnable = null;
        this.pendingFocus = false;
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
     * True only when the adapter was built with leanback enabled and the context reports glossy TV
     * mode; many layout choices in onBindViewHolder branch on this.
     */
    public final boolean isTvLayout(CardViewHolder2 cardViewHolder2) {
        return this.leanbackEnabled && AppHelper.isGlossyTvMode(cardViewHolder2.itemView.getContext());
    }

    /**
     * Handles a horizontal D-pad step of i2 positions from this card. It returns false only when
     * the card is not inside a RecyclerView with a LinearLayoutManager, which leaves the event to
     * other handlers. Any other result returns true and consumes the key, including a move clamped
     * onto the current card. For example, at position 1 with a step of 3 to the left, the target
     * is clamped to 0; at position 0 moving left, the target equals the current position and
     * nothing moves.
     */
    public final boolean moveFocus(CardViewHolder2 cardViewHolder2, int i, int i2, boolean z) {
        ViewParent parent = cardViewHolder2.itemView.getParent();
        if (!(parent instanceof RecyclerView)) {
            parent = null;
        }
        if (parent == null) {
            return false;
        }
        RecyclerView recyclerView2 = (RecyclerView) parent;
        RecyclerView.LayoutManager layoutManager = recyclerView2.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            layoutManager = null;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        if (linearLayoutManager == null) {
            return false;
        }
        int bindingAdapterPosition = cardViewHolder2.getBindingAdapterPosition();
        RecyclerView.Adapter adapter = recyclerView2.getAdapter();
        int itemCount = adapter != null ? adapter.getItemCount() : 0;
        if (bindingAdapterPosition != -1 && itemCount > 0) {
            // 21 = DPAD left, 22 = DPAD right
            int targetPosition;
            if (i == 21) {
                targetPosition = bindingAdapterPosition - i2;
                if (targetPosition < 0) {
                    targetPosition = 0;
                }
            } else if (i == 22) {
                targetPosition = bindingAdapterPosition + i2;
                int lastPosition = itemCount - 1;
                if (targetPosition > lastPosition) {
                    targetPosition = lastPosition;
                }
            } else {
                targetPosition = bindingAdapterPosition;
            }
            // Already at the edge after clamping, so the key is swallowed without scrolling.
            if (targetPosition == bindingAdapterPosition) {
                return true;
            }
            // Earlier queued focus work is cancelled first so its stale runnable cannot steal
            // focus from this move.
            cancelPendingFocus();
            this.pendingFocus = z;
            Film movie = (Film) ListUtils.getOrNull(targetPosition, this.items);
            if (movie != null) {
                // Stored in pendingScrollRunnable so a later cancelPendingFocus can remove it from
                // the handler.
                PendingFocusRunnable pendingFocusRunnable = new PendingFocusRunnable(this.generation, this, recyclerView2, targetPosition, movie.getId(), linearLayoutManager, z, new ChannelState2());
                this.pendingScrollRunnable = pendingFocusRunnable;
                // Scrolling is needed only when the target card is not laid out yet.
                if (linearLayoutManager.findViewByPosition(targetPosition) == null) {
                    View findViewByPosition = linearLayoutManager.findViewByPosition(bindingAdapterPosition);
                    // For a one-step move with the current card on screen, the list scrolls
                    // smoothly by about one card width; for longer jumps, or when the current card
                    // is gone, it jumps with scrollToPosition.
                    if (findViewByPosition == null || Math.abs(targetPosition - bindingAdapterPosition) != 1) {
                        recyclerView2.scrollToPosition(targetPosition);
                    } else {
                        ViewGroup.LayoutParams layoutParams = findViewByPosition.getLayoutParams();
                        ViewGroup.MarginLayoutParams marginParams = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : null;
                        // One card slot is the view width plus its left and right margins.
                        int width = findViewByPosition.getWidth() + (marginParams != null ? marginParams.leftMargin : 0) + (marginParams != null ? marginParams.rightMargin : 0);
                        int distance;
                        if (targetPosition > bindingAdapterPosition) {
                            // Moving right, the scroll is capped at the distance from the padding
                            // edge to the card's right edge minus 1, and negative values clamp to
                            // 0. For example, a slot of 240 with right - paddingLeft - 1 = 150
                            // scrolls 150.
                            int right = (findViewByPosition.getRight() - recyclerView2.getPaddingLeft()) - 1;
                            distance = Math.min(width, right < 0 ? 0 : right);
                        } else {
                            int left = ((recyclerView2.getWidth() - recyclerView2.getPaddingRight()) - findViewByPosition.getLeft()) - 1;
                            distance = Math.min(width, left < 0 ? 0 : left);
                        }
                        if (distance > 0) {
                            recyclerView2.scrollBy(targetPosition > bindingAdapterPosition ? distance : -distance, 0);
                        }
                    }
                }
                // Run directly rather than posted, so focus handling starts in the same key event
                // that triggered the move.
                pendingFocusRunnable.run();
            }
        }
        return true;
    }

    /**
     * Replaces the list contents through DiffUtil with move detection off. An equal list returns
     * early without cancelling focus. The diff is computed on copies before the backing list is
     * cleared and refilled. Updates are dispatched only after the swap, so the notified positions
     * match what getItemCount and onBindViewHolder read.
     */
    public final void setItems(List list) {
        List<Film> list2 = this.items;
        if (ObjectUtils.equal(list2, list)) {
            return;
        }
        cancelPendingFocus();
        List copyList = ListUtils.copyList(list2);
        List copyList2 = ListUtils.copyList(list);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallback(copyList, copyList2, 3), false);
        list2.clear();
        list2.addAll(copyList2);
        this.focusedPosition = -1;
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final long getItemId(int i) {
        // Out-of-range positions return -1, RecyclerView's "no id" value. In-range positions
        // return the film id, so duplicate film ids in one list would break the stable-id contract
        // set in the constructor.
        if (i < 0 || i >= this.items.size()) {
            return -1L;
        }
        return this.items.get(i).getId();
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // In glossy leanback mode clipping is turned off so cards scaled up on focus can draw past
        // their bounds and the padding.
        if (this.leanbackEnabled && AppHelper.isGlossyTvMode(recyclerView.getContext())) {
            recyclerView.setClipChildren(false);
            recyclerView.setClipToPadding(false);
        }
        this.recyclerView = recyclerView;
        recyclerView.getViewTreeObserver().addOnGlobalFocusChangeListener(this.focusListener);
        this.movieFavorites = FavoritesManager.MEMBER_FACTORIES.getManagerInstance(recyclerView.getContext());
        this.seriesFavorites = SeriesFavoritesStore.getInstance(recyclerView.getContext());
        // Closing any earlier watchers before creating new ones keeps a re-attach from leaving two
        // watchers on the same store.
        CardAdapter cardAdapter = this.movieFavoritesWatcher;
        if (cardAdapter != null) {
            cardAdapter.close();
        }
        CardAdapter cardAdapter2 = this.seriesFavoritesWatcher;
        if (cardAdapter2 != null) {
            cardAdapter2.close();
        }
        ActionAdapter movieRefreshAction = new ActionAdapter(
                0,
                this,
                PosterAdapter.class,
                "scheduleFavoriteRefresh",
                "scheduleFavoriteRefresh()V",
                1
        );
        // Each watcher is built from a store's prefs and its list key, with an action bound to
        // scheduleFavoriteRefresh.
        this.movieFavoritesWatcher = new CardAdapter(this.movieFavorites.prefs, "favorites_list", movieRefreshAction);
        ActionAdapter seriesRefreshAction = new ActionAdapter(
                0,
                this,
                PosterAdapter.class,
                "scheduleFavoriteRefresh",
                "scheduleFavoriteRefresh()V",
                2
        );
        this.seriesFavoritesWatcher = new CardAdapter(this.seriesFavorites.prefs, "favorites_series_list", seriesRefreshAction);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        CardViewHolder2 cardViewHolder2 = (CardViewHolder2) viewHolder;
        Film movie = this.items.get(i);
        Context context = cardViewHolder2.itemView.getContext();
        AppUtils3.checkNotNull(context);
        // The television check is computed once and stored in AppHelper.cachedIsTelevision, so
        // later binds skip the package-manager queries.
        Boolean cachedTelevision = AppHelper.cachedIsTelevision;
        boolean isTelevision;
        if (cachedTelevision != null) {
            isTelevision = cachedTelevision;
        } else {
            PackageManager packageManager = context.getPackageManager();
            // uiMode type 4 is a television
            if ((context.getResources().getConfiguration().uiMode & 0xf) != 4
                    && !packageManager.hasSystemFeature("android.hardware.type.television")
                    && !packageManager.hasSystemFeature("android.software.leanback")
                    && !packageManager.hasSystemFeature("android.software.leanback_only")) {
                isTelevision = false;
            } else {
                isTelevision = true;
            }
            AppHelper.cachedIsTelevision = isTelevision;
        }
        // Only non-TV devices size cards from the list width, aiming at about eight per row. For a
        // 1920 px list without padding, cellWidth = 1920 / 8.05 ≈ 239. The margin is 239 × 0.035 ≈
        // 8, which stays within the 3 to 8 clamp. The card is then 239 - 16 = 223 px wide and
        // about 335 px tall (2:3).
        if (!isTelevision) {
            RecyclerView recyclerView2 = this.recyclerView;
            if (recyclerView2 == null) {
                ViewParent parent = cardViewHolder2.itemView.getParent();
                recyclerView2 = parent instanceof RecyclerView ? (RecyclerView) parent : null;
            }
            if (recyclerView2 != null) {
                Integer measuredWidth = recyclerView2.getWidth() > 0 ? Integer.valueOf(recyclerView2.getWidth()) : null;
                // Before the first layout the width is 0, so the screen width is used instead; the
                // result is clamped to at least 1 to keep the later sizes positive.
                int availableWidth = (measuredWidth != null ? measuredWidth.intValue() : context.getResources().getDisplayMetrics().widthPixels) - recyclerView2.getPaddingLeft() - recyclerView2.getPaddingRight();
                if (availableWidth < 1) {
                    availableWidth = 1;
                }
                int cellWidth = AppUtils3.roundFloatToInt(availableWidth / 8.05f);
                if (cellWidth < 1) {
                    cellWidth = 1;
                }
                int margin = IndexMath.coerceInInt(AppUtils3.roundFloatToInt(cellWidth * 0.035f), 3, 8);
                int cardWidth = cellWidth - (margin * 2);
                if (cardWidth < 1) {
                    cardWidth = 1;
                }
                float f = cardWidth;
                int cardHeight = AppUtils3.roundFloatToInt(1.5f * f);
                if (cardHeight < 1) {
                    cardHeight = 1;
                }
                ViewGroup.LayoutParams layoutParams = cardViewHolder2.itemView.getLayoutParams();
                ViewGroup.MarginLayoutParams marginParams = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : null;
                if (marginParams == null) {
                    marginParams = new RecyclerView.LayoutParams(cardWidth, cardHeight);
                }
                // Layout params are reassigned only when a value differs, which avoids requesting
                // a new layout on every rebind.
                if (marginParams.width != cardWidth || marginParams.height != cardHeight || marginParams.getMarginStart() != margin || marginParams.getMarginEnd() != margin || marginParams.topMargin != margin || marginParams.bottomMargin != margin) {
                    marginParams.width = cardWidth;
                    marginParams.height = cardHeight;
                    marginParams.setMargins(margin, margin, margin, margin);
                    cardViewHolder2.itemView.setLayoutParams(marginParams);
                }
                // Text sizes are in pixels (unit 0) and scale with card width within fixed bounds.
                // For a 223 px card the title gets 0.095 × 223 ≈ 21.2 px, inside the 18 to 26
                // range.
                cardViewHolder2.titleText.setTextSize(0, IndexMath.coerceInFloat(0.095f * f, 18.0f, 26.0f));
                cardViewHolder2.ratingText.setTextSize(0, IndexMath.coerceInFloat(0.078f * f, 15.0f, 22.0f));
                cardViewHolder2.qualityText.setTextSize(0, IndexMath.coerceInFloat(0.068f * f, 13.0f, 19.0f));
                cardViewHolder2.flagText.setTextSize(0, IndexMath.coerceInFloat(0.09f * f, 17.0f, 24.0f));
                cardViewHolder2.dateText.setTextSize(0, IndexMath.coerceInFloat(0.072f * f, 14.0f, 20.0f));
                cardViewHolder2.remainingText.setTextSize(0, IndexMath.coerceInFloat(f * 0.072f, 14.0f, 20.0f));
            }
        }
        updateBadges(cardViewHolder2, movie);
        if (this.focusable) {
            cardViewHolder2.itemView.setFocusable(true);
            boolean glossyMode = false;
            // Glossy mode means glossy TV styling on a device that is not a television; in that
            // mode cards can't take focus by touch, and their scale is left to the focus
            // highlighter.
            if (!AppHelper.isTelevision(cardViewHolder2.itemView.getContext()) && AppHelper.isGlossyTvMode(cardViewHolder2.itemView.getContext())) {
                glossyMode = true;
            }
            cardViewHolder2.itemView.setFocusableInTouchMode(!glossyMode);
            cardViewHolder2.itemView.clearAnimation();
            // A recycled view may still hold the focus scale of its previous film, so scale is
            // reset from current focus. Focused cards get 1.04 on phone, 1.16 in TV layout and 1.1
            // otherwise; unfocused cards get 1.0.
            float scale = cardViewHolder2.itemView.hasFocus() ? AppHelper.isPhoneMode(cardViewHolder2.itemView.getContext()) ? 1.04f : isTvLayout(cardViewHolder2) ? 1.16f : 1.1f : 1.0f;
            if (AppHelper.isTelevision(cardViewHolder2.itemView.getContext()) || !AppHelper.isGlossyTvMode(cardViewHolder2.itemView.getContext())) {
                cardViewHolder2.itemView.setScaleX(scale);
                cardViewHolder2.itemView.setScaleY(scale);
            }
            String rating = movie.getRating();
            // Star characters and every character other than digits and dots are removed. For
            // example, "⭐ 7.45" becomes "7.45", which is parsed and formatted with one decimal in
            // the default locale.
            String cleanedRating = (rating == null || rating.length() == 0) ? "" : RegexUtils.replace("[^0-9.]", StringUtils3.replace(StringUtils3.replace(rating, false, "⭐", ""), false, "★", ""), "");
            Double ratingValue = DoubleParser.toDoubleOrNull(cleanedRating);
            // Empty, "0", "." or any value parsing to 0 or less hides the rating, so "0.0" is
            // hidden too. A non-numeric leftover such as "7.4.1" parses to null and is shown as
            // cleaned.
            if (cleanedRating.length() == 0 || cleanedRating.equals("0") || cleanedRating.equals(".") || (ratingValue != null && !(ratingValue.doubleValue() > 0.0d))) {
                cardViewHolder2.ratingText.setVisibility(8);
            } else {
                cardViewHolder2.ratingText.setVisibility(0);
                if (ratingValue != null) {
                    cleanedRating = String.format("%.1f", Arrays.copyOf(new Object[]{ratingValue}, 1));
                }
                cardViewHolder2.ratingText.setText(!isTvLayout(cardViewHolder2) ? "★ " + cleanedRating : cleanedRating);
            }
            TextView qualityText = cardViewHolder2.qualityText;
            // "4K" is checked before "HD", so a title containing both gets the 4K label.
            if (StringUtils2.contains(movie.getTitle(), "4K", true)) {
                qualityText.setVisibility(0);
                qualityText.setText("4K");
                qualityText.setTextColor(-16711800);
            } else if (StringUtils2.contains(movie.getTitle(), "HD", true)) {
                qualityText.setVisibility(0);
                qualityText.setText("HD");
                qualityText.setTextColor(-16742145);
            } else {
                qualityText.setVisibility(8);
            }
            // Only "4K" is removed from the displayed title; "HD" stays in the text.
            String titleWithoutQuality = StringUtils3.replace(movie.getTitle(), true, "4K", "");
            String trimmedTitle = StringUtils2.trim(Pattern.compile("\\s+").matcher(titleWithoutQuality).replaceAll(" ")).toString();
            String title = trimmedTitle != null && trimmedTitle.length() != 0 ? ModernVodFragment.cleanTitle(trimmedTitle) : "";
            Pair[] flagPairs = new Pair[25];
            flagPairs[0] = new Pair("(TR)", "🇹🇷");
            flagPairs[1] = new Pair("(EN)", "🇺🇸");
            flagPairs[2] = new Pair("(ES)", "🇪🇸");
            flagPairs[3] = new Pair("(FR)", "🇫🇷");
            flagPairs[4] = new Pair("(DE)", "🇩🇪");
            flagPairs[5] = new Pair("(IT)", "🇮🇹");
            flagPairs[6] = new Pair("(RU)", "🇷🇺");
            flagPairs[7] = new Pair("(JP)", "🇯🇵");
            flagPairs[8] = new Pair("(KR)", "🇰🇷");
            flagPairs[9] = new Pair("(CN)", "🇨🇳");
            flagPairs[10] = new Pair("(IN)", "🇮🇳");
            flagPairs[11] = new Pair("(BR)", "🇧🇷");
            flagPairs[12] = new Pair("(MX)", "🇲🇽");
            flagPairs[13] = new Pair("(AR)", "🇦🇷");
            flagPairs[14] = new Pair("(NL)", "🇳🇱");
            flagPairs[15] = new Pair("(SE)", "🇸🇪");
            flagPairs[16] = new Pair("(NO)", "🇳🇴");
            flagPairs[17] = new Pair("(DK)", "🇩🇰");
            flagPairs[18] = new Pair("(FI)", "🇫🇮");
            flagPairs[19] = new Pair("(PL)", "🇵🇱");
            flagPairs[20] = new Pair("(GR)", "🇬🇷");
            flagPairs[21] = new Pair("(PT)", "🇵🇹");
            flagPairs[22] = new Pair("(CZ)", "🇨🇿");
            flagPairs[23] = new Pair("(HU)", "🇭🇺");
            flagPairs[24] = new Pair("(TRSUB)", "🇹🇷 ALTYAZI");
            // The map keeps insertion order, so tags are tried in the order listed and only the
            // first match becomes the flag. "(TRSUB)" never matches the "(TR)" key because the
            // closing parenthesis differs.
            Map<String, String> flagMap = MapsKt.mapOf(flagPairs);
            Pair flagEntry;
            Iterator<Map.Entry<String, String>> it = flagMap.entrySet().iterator();
            while (true) {
                if (!it.hasNext()) {
                    flagEntry = new Pair("", Boolean.FALSE);
                    break;
                }
                Map.Entry<String, String> next = it.next();
                String key = next.getKey();
                String value = next.getValue();
                if (StringUtils2.contains(title, key, true)) {
                    flagEntry = new Pair(value, Boolean.TRUE);
                    break;
                }
            }
            if (((CharSequence) flagEntry.getFirst()).length() > 0) {
                cardViewHolder2.flagText.setText((CharSequence) flagEntry.getFirst());
                cardViewHolder2.flagText.setVisibility(0);
                // Every known tag is removed, not just the matched one, and runs of spaces left
                // behind are collapsed to one.
                List<String> flagTags = ArrayUtils.asList(new String[]{"(TR)", "(EN)", "(ES)", "(FR)", "(DE)", "(IT)", "(RU)", "(JP)", "(KR)", "(CN)", "(IN)", "(BR)", "(MX)", "(AR)", "(NL)", "(SE)", "(NO)", "(DK)", "(FI)", "(PL)", "(GR)", "(PT)", "(CZ)", "(HU)", "(TRSUB)"});
                for (String str : flagTags) {
                    title = StringUtils3.replace(title, true, str, "");
                }
                String strippedTitle = RegexUtils.replace("\\s+", StringUtils2.trim(title).toString(), " ");
                cardViewHolder2.titleText.setText(strippedTitle);
            } else {
                cardViewHolder2.flagText.setVisibility(8);
                cardViewHolder2.titleText.setText(title);
            }
            cardViewHolder2.titleText.setSelected(false);
            // TV layout allows two title lines; other layouts use one ellipsized line.
            cardViewHolder2.titleText.setSingleLine(!isTvLayout(cardViewHolder2));
            cardViewHolder2.titleText.setMaxLines(isTvLayout(cardViewHolder2) ? 2 : 1);
            cardViewHolder2.titleText.setEllipsize(TextUtils.TruncateAt.END);
            TextView yearText = cardViewHolder2.yearText;
            if (yearText != null) {
                // The year comes from the year field or the title; an empty result hides the view.
                String yearFrom = ViewUtils.INSTANCE.extractYear(movie.getYear(), movie.getTitle());
                if (yearFrom == null) {
                    yearFrom = "";
                }
                yearText.setText(yearFrom);
                yearText.setVisibility(yearText.getText().length() == 0 ? 8 : 0);
            }
            cardViewHolder2.overlayIcon.setVisibility(8);
            String date = movie.getAdded();
            if (date == null || date.length() == 0) {
                cardViewHolder2.dateText.setVisibility(8);
            } else {
                try {
                    long time = 0;
                    // Values containing "-" are parsed as a date, or a date and time when they
                    // also contain a space. Other values are read as epoch seconds. A number that
                    // fails to parse leaves time at 0, so the age is huge and the badge is hidden.
                    if (StringUtils2.contains(date, "-", false)) {
                        Date parsedDate;
                        if (StringUtils2.contains(date, " ", false)) {
                            parsedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(date);
                        } else {
                            parsedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date);
                        }
                        if (parsedDate != null) {
                            time = parsedDate.getTime();
                        }
                    } else {
                        Long seconds = NumberParser.toLongOrNull(date);
                        if (seconds != null) {
                            time = seconds.longValue() * 1000;
                        }
                    }
                    // Only items added within the last week show the date badge
                    if ((System.currentTimeMillis() - time) / 86400000 <= 7) {
                        cardViewHolder2.dateText.setVisibility(0);
                    } else {
                        cardViewHolder2.dateText.setVisibility(8);
                    }
                } catch (Exception e) {
                    Log.w("ModernFilmPosterAdapter", "Tarih parse hatası: " + date, e);
                    cardViewHolder2.dateText.setVisibility(8);
                }
            }
            BadgeOverlayView badgeView = cardViewHolder2.badgeView;
            if (badgeView != null) {
                // The labels are read from the individual views' visibility before the block below
                // hides them, so this call must stay ahead of it. The quality label is not passed
                // to the overlay.
                badgeView.setLabels(
                        cardViewHolder2.dateText.getVisibility() == 0 ? cardViewHolder2.dateText.getText().toString() : null,
                        cardViewHolder2.flagText.getVisibility() == 0 ? cardViewHolder2.flagText.getText().toString() : null,
                        cardViewHolder2.ratingText.getVisibility() == 0 ? cardViewHolder2.ratingText.getText().toString() : null
                );
            }
            if (cardViewHolder2.badgeView != null) {
                cardViewHolder2.dateText.setVisibility(8);
                cardViewHolder2.flagText.setVisibility(8);
                cardViewHolder2.ratingText.setVisibility(8);
                cardViewHolder2.qualityText.setVisibility(8);
            }
            bindWatchProgress(cardViewHolder2, movie);
            String posterUrl = ModernVodFragment.normalizeImageUrl(movie.getPosterUrl());
            if (posterUrl != null) {
                // Disk caching is off, so posters are fetched again once they leave the memory
                // cache; the same drawable serves as placeholder and error image.
                Glide.with(cardViewHolder2.itemView.getContext()).load(posterUrl)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.bg_channel_item).error(R.drawable.bg_channel_item).centerCrop().format(DecodeFormat.PREFER_ARGB_8888)
                        .priority(Priority.NORMAL).skipMemoryCache(false).dontAnimate().into(cardViewHolder2.posterImage);
            } else {
                cardViewHolder2.posterImage.setImageResource(R.drawable.bg_channel_item);
            }
            // Visibility 4 keeps the overlay's space while invisible in TV layout; elsewhere it is
            // visible only while the card has focus.
            cardViewHolder2.focusOverlay.setVisibility(isTvLayout(cardViewHolder2) ? 4 : cardViewHolder2.itemView.hasFocus() ? 0 : 8);
            cardViewHolder2.shadowView.setVisibility((isTvLayout(cardViewHolder2) || cardViewHolder2.itemView.hasFocus()) ? 8 : 0);
            cardViewHolder2.itemView.setAlpha((isTvLayout(cardViewHolder2) || cardViewHolder2.itemView.hasFocus()) ? 1.0f : 0.8f);
            // In glossy mode the highlighter receives a 1.16 scale, a 24 dp offset converted to
            // pixels, a 150 ms duration and an easing interpolator. A density of 2 gives 24 × 2 +
            // 0.5 = 48.5, truncated to 48 px. Without glossy mode these are null, 0, 240 ms and
            // null.
            FocusHighlighter.showWithDefaults(this.animator, cardViewHolder2.itemView, movie.getId(), glossyMode, isTvLayout(cardViewHolder2), null, 0.0f, cardViewHolder2.focusOverlay, glossyMode ? Float.valueOf(1.16f) : null,
                    glossyMode ? (int) (24 * cardViewHolder2.itemView.getContext().getResources().getDisplayMetrics().density + 0.5f) : 0.0f,
                    glossyMode, glossyMode ? 150L : 240L, glossyMode ? new AccelerateDecelerateInterpolator() : null, 560);
            cardViewHolder2.itemView.setOnClickListener(new ItemClickListener(this, cardViewHolder2, glossyMode, movie, 1));
            cardViewHolder2.itemView.setOnLongClickListener(new LongClickHandler(cardViewHolder2, this, movie, 1));
            // A pending long press from the film previously bound to this view is cancelled before
            // a new handler replaces it, so it cannot fire for the wrong film.
            LongPressKeyHandler longPressHandler = cardViewHolder2.longPressHandler;
            if (longPressHandler != null) {
                longPressHandler.cancelPending();
            }
            cardViewHolder2.longPressHandler = new LongPressKeyHandler(cardViewHolder2.itemView, new CoroutineScopeHolder(3, this, movie));
            cardViewHolder2.itemView.setOnKeyListener(new RemoteKeyListener2(4, this, cardViewHolder2));
            cardViewHolder2.itemView.setOnFocusChangeListener(new FocusHighlightListener4(this, cardViewHolder2, glossyMode, movie));
            // Runs once per adapter: only the first bind of position 0 in tvMode without glossy
            // mode posts this action, after the view is laid out.
            if (!glossyMode && this.firstBind && this.tvMode && i == 0) {
                this.firstBind = false;
                cardViewHolder2.itemView.post(new ViewAction(24, cardViewHolder2, this));
            }
            return;
        }
        // Non-focusable cards only get their poster, with no badges or listeners.
        cardViewHolder2.itemView.setFocusable(false);
        cardViewHolder2.itemView.setFocusableInTouchMode(false);
        RequestManager requestManager = Glide.with(cardViewHolder2.itemView.getContext());
        requestManager.load(ModernVodFragment.normalizeImageUrl(movie.getPosterUrl())).placeholder(R.drawable.bg_channel_item)
                .error(R.drawable.bg_channel_item).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().format(DecodeFormat.PREFER_ARGB_8888).dontAnimate().into(cardViewHolder2.posterImage);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        boolean z = this.leanbackEnabled;
        View view = PosterCards.inflatePosterView(viewGroup, z);
        CardViewHolder2 cardViewHolder2 = new CardViewHolder2(view);
        PosterCards.applyPosterStyle(cardViewHolder2, z, viewGroup);
        return cardViewHolder2;
    }

    /**
     * Undoes onAttachedToRecyclerView: watchers are closed and nulled, queued refresh and focus
     * work is removed from the handler, and the global focus listener is unregistered before the
     * RecyclerView reference is dropped.
     */
    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        CardAdapter cardAdapter = this.movieFavoritesWatcher;
        if (cardAdapter != null) {
            cardAdapter.close();
        }
        CardAdapter cardAdapter2 = this.seriesFavoritesWatcher;
        if (cardAdapter2 != null) {
            cardAdapter2.close();
        }
        this.movieFavoritesWatcher = null;
        this.seriesFavoritesWatcher = null;
        this.handler.removeCallbacks(this.scheduledRunnable);
        cancelPendingFocus();
        recyclerView.getViewTreeObserver().removeOnGlobalFocusChangeListener(this.focusListener);
        this.recyclerView = null;
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        CardViewHolder2 cardViewHolder2 = (CardViewHolder2) viewHolder;
        View itemView = cardViewHolder2.itemView;
        this.animator.hide(itemView);
        LongPressKeyHandler longPressHandler = cardViewHolder2.longPressHandler;
        if (longPressHandler != null) {
            longPressHandler.cancelPending();
        }
        cardViewHolder2.longPressHandler = null;
        cardViewHolder2.itemView.animate().cancel();
        cardViewHolder2.itemView.setOnFocusChangeListener(null);
        cardViewHolder2.itemView.setOnKeyListener(null);
        cardViewHolder2.itemView.setOnClickListener(null);
        cardViewHolder2.itemView.setOnLongClickListener(null);
        View view = cardViewHolder2.itemView;
        if (view != null) {
            view.setNextFocusUpId(-1);
            view.setNextFocusDownId(-1);
        }
        cardViewHolder2.itemView.setNextFocusLeftId(-1);
        cardViewHolder2.itemView.setNextFocusRightId(-1);
        View posterImage = cardViewHolder2.posterImage;
        Glide.with(posterImage.getContext().getApplicationContext()).clear(posterImage);
        super.onViewRecycled(cardViewHolder2);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List list) {
        CardViewHolder2 cardViewHolder2 = (CardViewHolder2) viewHolder;
        if (!list.isEmpty()) {
            // Any payload other than favorite/state changes needs a full rebind
            for (Object obj : list) {
                if (!ObjectUtils.equal(obj, "PAYLOAD_FAVORITE") && !ObjectUtils.equal(obj, "PAYLOAD_STATE")) {
                    super.onBindViewHolder(cardViewHolder2, i, list);
                    return;
                }
            }
            // A position no longer in the list leaves the card untouched rather than throwing.
            Film movie = (Film) ListUtils.getOrNull(i, this.items);
            if (movie != null) {
                updateBadges(cardViewHolder2, movie);
                if (list.contains("PAYLOAD_STATE")) {
                    bindWatchProgress(cardViewHolder2, movie);
                    return;
                }
            }
            return;
        }
        super.onBindViewHolder(cardViewHolder2, i, list);
    }
}
