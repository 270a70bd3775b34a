package app.core;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmerix.mooda.tv.R;

/**
 * The holder of one series poster card (item_modern_film_poster): the cover, its overlays, badges
 * and texts. A card without a subtitle line or a badge row leaves those null.
 */
public final class ItemHolder extends RecyclerView.ViewHolder {
    public final ImageView posterView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView ratingView;
    public final TextView qualityView;
    public final TextView yearView;
    public final TextView newBadge;
    public final TextView extraBadge;
    public final ImageView favoriteIcon;
    public final View favoriteBackground;
    public final View focusOverlay;
    public final View dimOverlay;
    public final View loadingView;
    public final BadgeRow badgeRow;
    // FocusHighlightListener4's names for the focus border, the dim layer and the card.
    public final View overlayView;
    public final View badgeView;
    public final View cardView;
    // The hold-OK handler of the series now bound; replaced on each bind.
    public LongPressKeyHandler longPressHandler;

    public ItemHolder(View view) {
        super(view);
        this.posterView = view.findViewById(R.id.moviePoster);
        this.titleView = view.findViewById(R.id.movieTitle);
        this.subtitleView = null;
        this.ratingView = view.findViewById(R.id.movieRating);
        this.qualityView = view.findViewById(R.id.movieQuality);
        this.yearView = view.findViewById(R.id.movieYear);
        this.newBadge = view.findViewById(R.id.newBadge);
        this.extraBadge = view.findViewById(R.id.extraBadge);
        this.favoriteIcon = view.findViewById(R.id.favoriteIndicator);
        this.favoriteBackground = view.findViewById(R.id.favoriteBackground);
        this.focusOverlay = view.findViewById(R.id.focusOverlay);
        this.dimOverlay = view.findViewById(R.id.dimOverlay);
        this.loadingView = view.findViewById(R.id.loadingIndicator);
        this.badgeRow = null;
        this.overlayView = this.focusOverlay;
        this.badgeView = this.dimOverlay;
        this.cardView = view;
    }
}
