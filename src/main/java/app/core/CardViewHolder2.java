package app.core;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmerix.mooda.tv.R;

/**
 * The holder of one film poster card (item_modern_film_poster, PosterAdapter): the cover and its
 * overlays, the title, year, rating, quality, country flag and added-date texts, the watch
 * progress, and the badge strip drawn over the card's foot.
 */
public final class CardViewHolder2 extends RecyclerView.ViewHolder {
    public final ImageView posterImage;
    public final TextView titleText;
    public final TextView yearText;
    public final TextView ratingText;
    public final TextView qualityText;
    public final TextView flagText;
    public final TextView dateText;
    public final View progressContainer;
    public final ProgressBar watchProgress;
    public final TextView remainingText;
    public final ImageView overlayIcon;
    public final View focusOverlay;
    public final View shadowView;
    public final TextView favoriteIcon;
    public final BadgeOverlayView badgeView;
    // FocusHighlightListener4's names for the focus border and the card.
    public final View overlayView;
    public final View cardView;
    // The hold-OK handler of the film now bound; replaced on each bind.
    public LongPressKeyHandler longPressHandler;

    public CardViewHolder2(View view) {
        super(view);
        this.posterImage = view.findViewById(R.id.moviePoster);
        this.titleText = view.findViewById(R.id.movieTitle);
        this.yearText = view.findViewById(R.id.movieYear);
        this.ratingText = view.findViewById(R.id.movieRating);
        this.qualityText = view.findViewById(R.id.movieQuality);
        this.flagText = view.findViewById(R.id.countryFlag);
        this.dateText = view.findViewById(R.id.extraBadge);
        this.progressContainer = view.findViewById(R.id.cardProgressContainer);
        this.watchProgress = view.findViewById(R.id.watchProgressBar);
        this.remainingText = view.findViewById(R.id.remainingTimeText);
        this.overlayIcon = view.findViewById(R.id.playIcon);
        this.focusOverlay = view.findViewById(R.id.focusOverlay);
        this.shadowView = view.findViewById(R.id.dimOverlay);
        this.favoriteIcon = view.findViewById(R.id.favoriteBadge);
        this.overlayView = this.focusOverlay;
        this.cardView = view;
        // The badge strip (date, flag, rating) sits over the foot of the card, in the accent.
        FrameLayout card = (FrameLayout) view;
        this.badgeView = new BadgeOverlayView(card, AppHelper.getAccentColor(view.getContext()));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppHelper.dpToPx(18, view.getContext()), Gravity.BOTTOM);
        card.addView(this.badgeView, params);
    }
}
