/*
 * Handles focus changes on dashboard cards on non-television devices. When a card gains focus, it
 * records the card's row and column in the fragment, binds the card's media item and applies the
 * row's category. It then scrolls the row horizontally so the card lines up with the row's left
 * padding. On both gaining and losing focus, it toggles the card's spinning overlay, tints its
 * shadows with the accent colour and animates its scale and elevation. The four Object fields are
 * cast to the fragment, row holder, card holder and media item at the point of use.
 */
package app.core;

import kotlin.jvm.functions.Function0;
import androidx.core.content.ContextCompat;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmerix.mooda.tv.R;

import java.util.List;
import java.util.WeakHashMap;

public final class FocusChangeListener3 implements View.OnFocusChangeListener {
    /**
     * Selects the branch in onFocusChange; the switch has only a default branch, so every value
     * takes the same path.
     */
    public final int value;
    /**
     * Cast to DashboardFragment when focus changes, despite the field's name.
     */
    public final Object clickListener;
    /**
     * Cast to ChannelViewHolder3, the row holding the focused card.
     */
    public final Object itemsList;
    /**
     * Cast to CardViewHolder, the focused card itself.
     */
    public final Object defaultTextColor;
    /**
     * Cast to MediaItem2, the item bound when the card gains focus.
     */
    public final Object callback;

    public FocusChangeListener3(final Object parent, final Object parent2, final Object parent3, final Object parent4, final int value) {
        this.value = value;
        this.clickListener = parent;
        this.itemsList = parent2;
        this.defaultTextColor = parent3;
        this.callback = parent4;
    }

    @Override
    public final void onFocusChange(final View view, final boolean b) {
        int childAdapterPosition = -1;
        SafeRecyclerView missingRecyclerView = null;
        GradientDrawable noDrawable = null;
        final Object parent4 = this.callback;
        final Object parent2 = this.itemsList;
        final Object parent3 = this.defaultTextColor;
        final Object parent = this.clickListener;
        switch (this.value) {
            default: {
                final DashboardFragment fragment = (DashboardFragment)parent;
                // On television devices the listener does nothing.
                if (!fragment.isTelevision()) {
                    final CardViewHolder cardViewHolder = (CardViewHolder)parent3;
                    final FrameLayout cardView = cardViewHolder.cardView;
                    if (b) {
                        final ChannelViewHolder3 cardAdapterConfig = (ChannelViewHolder3)parent2;
                        final RecyclerView recyclerView = cardAdapterConfig.recyclerView;
                        final ViewParent parent5 = recyclerView.getParent();
                        View view2;
                        // The row's position in the fragment's outer list is found through the row
                        // RecyclerView's parent view. If that parent is not a View, the position
                        // stays -1.
                        if (parent5 instanceof View) {
                            view2 = (View)parent5;
                        }
                        else {
                            view2 = null;
                        }
                        if (view2 != null) {
                            final SafeRecyclerView rows = fragment.recyclerView;
                            childAdapterPosition = (rows != null ? rows : missingRecyclerView).getChildAdapterPosition(view2);
                        }
                        final String categoryId = cardAdapterConfig.rowKey;
                        // The anchor and saved column are stored only from the third row on (outer
                        // position 2 or more) and only while the card is bound. For example, a
                        // card in row 1 updates nothing here.
                        if (childAdapterPosition >= 2 && cardViewHolder.getBindingAdapterPosition() >= 0) {
                            fragment.gridHelper = new DashboardFocusAnchor(categoryId, childAdapterPosition, cardViewHolder.getBindingAdapterPosition());
                            fragment.savedColumns.put(categoryId, cardViewHolder.getBindingAdapterPosition());
                        }
                        DashboardFragment.bindItem(fragment, (MediaItem2)parent4);
                        fragment.applyCategory(recyclerView, categoryId);
                        recyclerView.stopScroll();
                        final int[] array = new int[2];
                        final int[] dest = new int[2];
                        cardView.getLocationInWindow(array);
                        recyclerView.getLocationInWindow(dest);
                        // This is the horizontal offset of the card from the row's padded left
                        // edge. For example, a card at x=400, a row at x=100 and padding 48 give
                        // n=252, so the row scrolls 252px over 300ms.
                        final int n = array[0] - dest[0] - recyclerView.getPaddingLeft();
                        // Offsets of 3dp or less are ignored, so a card that is already aligned
                        // does not trigger a scroll.
                        if (Math.abs(n) > fragment.dpToPx(3)) {
                            recyclerView.smoothScrollBy(n, 0, new DecelerateInterpolator(), 300);
                        }
                    }
                    // Runs on both focus gain and loss, so the overlay stops spinning when focus
                    // leaves.
                    cardViewHolder.focusOverlay.setSpinning(b);
                    // The outline shadow colour setters exist only from API 28.
                    if (Build.VERSION.SDK_INT >= 28) {
                        cardView.setOutlineAmbientShadowColor(AppHelper.getAccentColor(fragment.requireContext()));
                        cardView.setOutlineSpotShadowColor(AppHelper.getAccentColor(fragment.requireContext()));
                    }
                    final WeakHashMap viewStates = ViewTransitions.pendingAnimations;
                    final float elevation = fragment.dpToPx(26);
                    final float radius = fragment.dpToPx(7);
                    // The card is scaled to 1.22 with a 26dp elevation and a 7dp radius while
                    // focused. The same call with b false animates it back.
                    ViewTransitions.animateView$default(cardViewHolder.cardView, b, 1.22f, elevation, radius, false, 0L, null, 224);
                }
                return;
            }
        }
    }
}
