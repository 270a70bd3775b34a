/*
 * Focus listener for poster cards in two adapters. Mode 0 serves a PosterAdapter with a
 * CardViewHolder2 and a Film; mode 1 serves a ModernSeriesPosterAdapter with an ItemHolder and a
 * Series. On each change it updates the adapter's animator, sets overlay and badge visibility, and
 * raises and scales a focused card or lowers and resets an unfocused one. For a focused card it
 * also pins right-edge focus at the row end and reports a newly focused position to the adapter's
 * callbacks. Both branches share the TV-device flag cached in AppHelper.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;

public final class FocusHighlightListener4 implements View.OnFocusChangeListener {
    /**
     * Either 0 or 1, depending on the constructor used; any value other than 0 takes the series
     * branch.
     */
    public final int mode;
    /**
     * Host, holder and payload are stored under common supertypes so one class can serve both
     * modes; onFocusChange casts them back, which relies on mode matching the constructor that
     * filled them.
     */
    public final RecyclerView.Adapter host;
    public final RecyclerView.ViewHolder item;
    /**
     * When true, elevation, translationZ and the scale and alpha animations are skipped, but
     * visibility, selection, focus routing and the callbacks still run.
     */
    public final boolean skipAnimation;
    public final Serializable payload;

    public FocusHighlightListener4(PosterAdapter detailsController, CardViewHolder2 cardHolder, boolean skipAnimation, Film movie) {
        this.mode = 0;
        this.host = detailsController;
        this.item = cardHolder;
        this.skipAnimation = skipAnimation;
        this.payload = movie;
    }

    public FocusHighlightListener4(ModernSeriesPosterAdapter modernSeriesPosterAdapter, ItemHolder itemHolder, Series series, boolean skipAnimation) {
        this.mode = 1;
        this.host = modernSeriesPosterAdapter;
        this.item = itemHolder;
        this.payload = series;
        this.skipAnimation = skipAnimation;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.mode) {
            case 0: {
                PosterAdapter detailsController = (PosterAdapter) this.host;
                CardViewHolder2 cardHolder = (CardViewHolder2) this.item;
                boolean noAnimation = this.skipAnimation;
                Film movie = (Film) this.payload;
                // The animator is updated on every change, focused or not, before any other view
                // is touched.
                detailsController.animator.update(view);
                // In TV layout the parent is invalidated so it redraws after this card's elevation
                // and scale change; a parent that is not a RecyclerView gives null and is skipped.
                if (detailsController.isTvLayout(cardHolder)) {
                    View parentView = null;
                    ViewParent parent = view.getParent();
                    if (parent instanceof RecyclerView) {
                        parentView = (View) parent;
                    }
                    View recyclerView = (RecyclerView) parentView;
                    if (recyclerView != null) {
                        recyclerView.invalidate();
                    }
                }
                View overlay = cardHolder.overlayView;
                int overlayVisibility;
                // Visibility codes: 0 is VISIBLE, 4 INVISIBLE and 8 GONE. TV layout keeps the
                // overlay invisible but still laid out; otherwise it shows only while focused and
                // drops out of layout when not.
                if (detailsController.isTvLayout(cardHolder)) {
                    overlayVisibility = 4;
                } else {
                    overlayVisibility = hasFocus ? 0 : 8;
                }
                overlay.setVisibility(overlayVisibility);
                // Moves the overlay to the end of its parent's child order so it draws above its
                // siblings.
                if (hasFocus && detailsController.isTvLayout(cardHolder)) {
                    cardHolder.overlayView.bringToFront();
                }
                // The badge shows only on an unfocused card outside TV layout. For example, an
                // unfocused card in phone layout gets 0 (VISIBLE), and any focused card gets 8
                // (GONE).
                cardHolder.badgeView.setVisibility((detailsController.isTvLayout(cardHolder) || hasFocus) ? 8 : 0);
                float restAlpha = 1.0f;
                if (hasFocus) {
                    if (!noAnimation) {
                        // A card in TV layout is lifted higher, 24 pixels of elevation and
                        // translationZ against 10 otherwise.
                        int elevation = detailsController.isTvLayout(cardHolder) ? 24 : 10;
                        view.setElevation((float) elevation);
                        view.setTranslationZ((float) elevation);
                    }
                    Context context = view.getContext();
                    // TV detection is computed once and cached
                    Boolean cachedFlag = AppHelper.cachedIsTelevision;
                    boolean isTelevision;
                    if (cachedFlag != null) {
                        isTelevision = cachedFlag.booleanValue();
                    } else {
                        boolean detected;
                        PackageManager packageManager = context.getPackageManager();
                        Configuration configuration = context.getResources().getConfiguration();
                        // uiMode & 15 applies UI_MODE_TYPE_MASK, and 4 is UI_MODE_TYPE_TELEVISION;
                        // that mode or any of the television, leanback or leanback_only features
                        // marks the device as TV.
                        if ((configuration.uiMode & 15) == 4 || packageManager.hasSystemFeature("android.hardware.type.television") || packageManager.hasSystemFeature("android.software.leanback") || packageManager.hasSystemFeature("android.software.leanback_only")) {
                            detected = true;
                        } else {
                            detected = false;
                        }
                        // This is a shared static flag, so the first focused card from either
                        // branch decides it for both, and this code never recomputes it once set.
                        AppHelper.cachedIsTelevision = Boolean.valueOf(detected);
                        isTelevision = detected;
                    }
                    // Scale examples: a non-TV device gives 1.04, a TV device with TV layout gives
                    // 1.16, and a TV device otherwise gives 1.1.
                    float scale = 1.04f;
                    if (isTelevision) {
                        if (detailsController.isTvLayout(cardHolder)) {
                            scale = 1.16f;
                        } else {
                            scale = 1.1f;
                        }
                    }
                    view.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
                    // XOR with true negates the result, so clipping to the background outline is
                    // on only outside TV layout, and TV-layout cards are not clipped to their
                    // outline.
                    view.setClipToOutline(detailsController.isTvLayout(cardHolder) ^ true);
                    if (!noAnimation) {
                        // Cancelling first keeps a running unfocus animation from competing with
                        // this one; both directions last 150 ms.
                        view.animate().cancel();
                        view.animate().scaleX(scale).scaleY(scale).alpha(1.0f).setDuration(150).start();
                    }
                    cardHolder.cardView.setSelected(true);
                    int bindingAdapterPosition = cardHolder.getBindingAdapterPosition();
                    // Unless leanback is enabled, the last item points its right focus at itself
                    // so pressing right at the row end stays put, while -1 (NO_ID) restores normal
                    // focus search. With 5 items, position 4 is pinned and positions 0 to 3 are
                    // not.
                    if (detailsController.leanbackEnabled || bindingAdapterPosition < detailsController.items.size() - 1) {
                        cardHolder.itemView.setNextFocusRightId(-1);
                    } else {
                        View itemView = cardHolder.itemView;
                        itemView.setNextFocusRightId(itemView.getId());
                    }
                    cardHolder.itemView.setNextFocusLeftId(-1);
                    // While pendingFocus is true no position is reported, although the visual
                    // changes above still apply.
                    if (!detailsController.pendingFocus) {
                        int position = cardHolder.getBindingAdapterPosition();
                        long currentTimeMillis = System.currentTimeMillis();
                        // Reports only a valid position, and repeats the last reported one only
                        // after more than 100 ms. For example, refocusing position 3 after 50 ms
                        // is ignored, after 150 ms it is reported again, and moving to position 4
                        // is reported at once.
                        if (position != -1 && position >= 0 && position < detailsController.items.size() && (position != detailsController.focusedPosition || currentTimeMillis - detailsController.focusStartTime > 100)) {
                            // Position and time are recorded before the callbacks run, so a focus
                            // change raised from inside them already sees the new values.
                            detailsController.focusedPosition = position;
                            detailsController.focusStartTime = currentTimeMillis;
                            if (position >= 0 && position < detailsController.items.size()) {
                                ValueFunction posterListener = detailsController.posterListener;
                                if (posterListener != null) {
                                    // posterListener is optional and receives the index;
                                    // onItemClick is then called with the film without a null
                                    // check.
                                    posterListener.invoke(position);
                                }
                                detailsController.onItemClick.invoke(movie);
                            }
                        }
                    }
                } else {
                    // Unfocus brings elevation back to 0 and scale to 1. Alpha returns to 1.0 in
                    // TV layout but dims to 0.8 otherwise, so unfocused cards outside TV layout
                    // look faded.
                    if (!noAnimation) {
                        view.setElevation(0.0f);
                        view.setTranslationZ(0.0f);
                        view.animate().cancel();
                        ViewPropertyAnimator animate = view.animate();
                        ViewPropertyAnimator scaleX = animate.scaleX(1.0f);
                        ViewPropertyAnimator scaleY = scaleX.scaleY(1.0f);
                        if (!detailsController.isTvLayout(cardHolder)) {
                            restAlpha = 0.8f;
                        }
                        scaleY.alpha(restAlpha).setDuration(150).start();
                    }
                    // Selection is cleared even when the animations are skipped.
                    cardHolder.cardView.setSelected(false);
                    return;
                }
                return;
            }
            default: {
                // Mirrors the film branch: a non-null titleView stands for TV layout,
                // scrollPending for pendingFocus, lastBoundPosition and lastFocusTime for the
                // debounce state, and header and clickListener for the callbacks.
                ModernSeriesPosterAdapter modernSeriesPosterAdapter = (ModernSeriesPosterAdapter) this.host;
                ItemHolder itemHolder = (ItemHolder) this.item;
                Series series = (Series) this.payload;
                boolean noAnimation = this.skipAnimation;
                modernSeriesPosterAdapter.animator.update(view);
                boolean hasTitle = false;
                if (itemHolder.titleView != null) {
                    hasTitle = true;
                }
                if (hasTitle) {
                    View parentView = null;
                    ViewParent parent = view.getParent();
                    if (parent instanceof RecyclerView) {
                        parentView = (View) parent;
                    }
                    View recyclerView = (RecyclerView) parentView;
                    if (recyclerView != null) {
                        recyclerView.invalidate();
                    }
                }
                View overlay = itemHolder.overlayView;
                int overlayVisibility;
                if (hasTitle) {
                    overlayVisibility = 4;
                } else {
                    overlayVisibility = hasFocus ? 0 : 8;
                }
                overlay.setVisibility(overlayVisibility);
                if (hasFocus && itemHolder.titleView != null) {
                    itemHolder.overlayView.bringToFront();
                }
                View badge = itemHolder.badgeView;
                int badgeVisibility;
                if (hasTitle || hasFocus) {
                    badgeVisibility = 8;
                } else {
                    badgeVisibility = 0;
                }
                badge.setVisibility(badgeVisibility);
                float restAlpha = 1.0f;
                if (hasFocus) {
                    if (!noAnimation) {
                        float elevation = 10.0f;
                        if (itemHolder.titleView != null) {
                            elevation = 24.0f;
                        }
                        view.setElevation(elevation);
                        view.setTranslationZ(elevation);
                    }
                    Context context = view.getContext();
                    // TV detection is computed once and cached
                    Boolean cachedFlag = AppHelper.cachedIsTelevision;
                    boolean isTelevision;
                    if (cachedFlag != null) {
                        isTelevision = cachedFlag.booleanValue();
                    } else {
                        PackageManager packageManager = context.getPackageManager();
                        Configuration configuration = context.getResources().getConfiguration();
                        if ((configuration.uiMode & 15) == 4 || packageManager.hasSystemFeature("android.hardware.type.television") || packageManager.hasSystemFeature("android.software.leanback") || packageManager.hasSystemFeature("android.software.leanback_only")) {
                            isTelevision = true;
                        } else {
                            isTelevision = false;
                        }
                        // Writes the same static flag that the film branch reads, so whichever
                        // branch runs first decides it.
                        AppHelper.cachedIsTelevision = Boolean.valueOf(isTelevision);
                    }
                    float scale = 1.04f;
                    if (isTelevision) {
                        if (itemHolder.titleView != null) {
                            scale = 1.16f;
                        } else {
                            scale = 1.1f;
                        }
                    }
                    view.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
                    boolean clip = false;
                    if (itemHolder.titleView == null) {
                        clip = true;
                    }
                    // Clipping is on only for cards without a title view, matching the film branch
                    // outside TV layout.
                    view.setClipToOutline(clip);
                    if (!noAnimation) {
                        view.animate().cancel();
                        view.animate().scaleX(scale).scaleY(scale).alpha(1.0f).setDuration(150).start();
                    }
                    itemHolder.cardView.setSelected(true);
                    // There is no leanback exception here, so the last item always pins right
                    // focus; on an empty list size minus 1 is -1, so every position counts as
                    // last.
                    if (itemHolder.getBindingAdapterPosition() >= modernSeriesPosterAdapter.items.size() - 1) {
                        View itemView = itemHolder.itemView;
                        itemView.setNextFocusRightId(itemView.getId());
                    } else {
                        itemHolder.itemView.setNextFocusRightId(-1);
                    }
                    itemHolder.itemView.setNextFocusLeftId(-1);
                    if (!modernSeriesPosterAdapter.scrollPending) {
                        int position = itemHolder.getBindingAdapterPosition();
                        long currentTimeMillis = System.currentTimeMillis();
                        // Same 100 ms repeat debounce as the film branch, using this adapter's own
                        // position and time fields.
                        if (position != -1 && position >= 0 && position < modernSeriesPosterAdapter.items.size() && (position != modernSeriesPosterAdapter.lastBoundPosition || currentTimeMillis - modernSeriesPosterAdapter.lastFocusTime > 100)) {
                            modernSeriesPosterAdapter.lastBoundPosition = position;
                            modernSeriesPosterAdapter.lastFocusTime = currentTimeMillis;
                            if (position >= 0 && position < modernSeriesPosterAdapter.items.size()) {
                                ValueFunction header = modernSeriesPosterAdapter.header;
                                if (header != null) {
                                    header.invoke(position);
                                }
                                modernSeriesPosterAdapter.clickListener.invoke(series);
                            }
                        }
                    }
                } else {
                    if (!noAnimation) {
                        view.setElevation(0.0f);
                        view.setTranslationZ(0.0f);
                        view.animate().cancel();
                        ViewPropertyAnimator animate = view.animate();
                        ViewPropertyAnimator scaleX = animate.scaleX(1.0f);
                        ViewPropertyAnimator scaleY = scaleX.scaleY(1.0f);
                        // Cards without a title dim to 0.8 when unfocused, while titled cards
                        // return to full alpha.
                        if (itemHolder.titleView == null) {
                            restAlpha = 0.8f;
                        }
                        scaleY.alpha(restAlpha).setDuration(150).start();
                    }
                    itemHolder.cardView.setSelected(false);
                    return;
                }
                return;
            }
        }
    }
}
