/*
 * Caches the views of one episode card, so binding needs no further lookups: the card, image,
 * glow, dim and blur overlays, number badge, title, progress container and bar, and play icon.
 * boundPosition starts at -1, below any valid adapter position, and playbackState starts null.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

public final class EpisodeViewHolder extends RecyclerView.ViewHolder {
    public final ImageView thumbnail;
    public final ImageView glowOverlay;
    public final View dimOverlay;
    public final TextView numberBadge;
    public final TextView titleView;
    public final ViewGroup progressContainer;
    public final ViewGroup episodeContent;
    public final CardView card;
    public final ProgressBar progressBar;
    public final ImageView playIcon;
    public final View blurOverlay;
    public int boundPosition;
    public EpisodeState playbackState;

    public EpisodeViewHolder(final EpisodeAdapter episodeAdapter, final View view) {
        super(view);
        // Each lookup searches this item view by id. A missing id leaves its field null, and a
        // view of another type throws ClassCastException here.
        this.episodeContent = (ViewGroup) view.findViewById(ViewIds.episodeContentContainer);
        this.progressContainer = (ViewGroup) view.findViewById(ViewIds.cardProgressContainer);
        this.card = (CardView) view.findViewById(ViewIds.cardContainer);
        this.thumbnail = (ImageView) view.findViewById(ViewIds.episodeImage);
        this.glowOverlay = (ImageView) view.findViewById(ViewIds.glowOverlay);
        this.dimOverlay = view.findViewById(ViewIds.dimOverlay);
        this.numberBadge = (TextView) view.findViewById(ViewIds.episodeNumberBadge);
        this.titleView = (TextView) view.findViewById(ViewIds.episodeTitle);
        this.progressBar = (ProgressBar) view.findViewById(ViewIds.watchProgress);
        this.playIcon = (ImageView) view.findViewById(ViewIds.playIcon);
        this.blurOverlay = view.findViewById(ViewIds.blurOverlay);
        this.boundPosition = -1;
    }
}
