/*
 * Holds the views of one film detail screen, from the wallpaper, trailer container and text fields
 * to the play and favorite buttons, as a value object. equals compares all thirteen references in
 * a fixed order through ObjectUtils.equal, hashCode folds their hashes with multiplier 31 in that
 * same order, and toString lists them with labels. Nothing here creates or changes a view; the
 * holder only keeps what its constructor receives.
 */
package app.core;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class DetailViews {
    public final LinearLayout actionButtonsContainer;
    public final Button playButton;
    public final Button favoriteButton;
    public final LinearLayout filmDetailsContainer;
    public final LinearLayout filmInfoPanel;
    public final ImageView filmWallpaper;
    public final FrameLayout trailerContainer;
    public final TextView filmTitle;
    public final TextView filmRating;
    public final TextView filmQuality;
    public final TextView filmGenre;
    public final TextView filmReleaseYear;
    public final TextView filmDescription;

    /**
     * Parameter order differs from field order: the details container comes first, and the buttons
     * container and two buttons come last, so callers must pass arguments in this sequence.
     */
    public DetailViews(LinearLayout linearLayout, LinearLayout filmInfoPanel, ImageView imageView, FrameLayout frameLayout, TextView filmTitle, TextView filmRating, TextView filmQuality, TextView filmGenre, TextView filmReleaseYear, TextView filmDescription, LinearLayout linearLayout2, Button button, Button button2) {
        this.filmDetailsContainer = linearLayout;
        this.filmInfoPanel = filmInfoPanel;
        this.filmWallpaper = imageView;
        this.trailerContainer = frameLayout;
        this.filmTitle = filmTitle;
        this.filmRating = filmRating;
        this.filmQuality = filmQuality;
        this.filmGenre = filmGenre;
        this.filmReleaseYear = filmReleaseYear;
        this.filmDescription = filmDescription;
        this.actionButtonsContainer = linearLayout2;
        this.playButton = button;
        this.favoriteButton = button2;
    }

    @Override
    public final boolean equals(Object obj) {
        // Same instance short-circuits before the thirteen field comparisons.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DetailViews)) {
            return false;
        }
        DetailViews other = (DetailViews) obj;
        // Stops at the first field that differs, checking fields in constructor order.
        if (!ObjectUtils.equal(this.filmDetailsContainer, other.filmDetailsContainer)) {
            return false;
        }
        if (!ObjectUtils.equal(this.filmInfoPanel, other.filmInfoPanel)) {
            return false;
        }
        if (!ObjectUtils.equal(this.filmWallpaper, other.filmWallpaper)) {
            return false;
        }
        if (!ObjectUtils.equal(this.trailerContainer, other.trailerContainer)) {
            return false;
        }
        if (!ObjectUtils.equal(this.filmTitle, other.filmTitle)) {
            return false;
        }
        if (!ObjectUtils.equal(this.filmRating, other.filmRating)) {
            return false;
        }
        if (!ObjectUtils.equal(this.filmQuality, other.filmQuality)) {
            return false;
        }
        if (!ObjectUtils.equal(this.filmGenre, other.filmGenre)) {
            return false;
        }
        if (!ObjectUtils.equal(this.filmReleaseYear, other.filmReleaseYear)) {
            return false;
        }
        if (!ObjectUtils.equal(this.filmDescription, other.filmDescription)) {
            return false;
        }
        if (!ObjectUtils.equal(this.actionButtonsContainer, other.actionButtonsContainer)) {
            return false;
        }
        if (!ObjectUtils.equal(this.playButton, other.playButton)) {
            return false;
        }
        if (!ObjectUtils.equal(this.favoriteButton, other.favoriteButton)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each step adds the next field's hash and multiplies by 31; e.g. container hash 1 then
        // panel hash 2 gives 31, then (2 + 31) * 31 = 1023.
        int i = this.filmDetailsContainer.hashCode() * 31;
        // Containers, wallpaper and buttons are hashed by calling hashCode on them directly, so
        // those references must be non-null when hashCode runs.
        int i1 = (this.filmInfoPanel.hashCode() + i) * 31;
        int i2 = (this.filmWallpaper.hashCode() + i1) * 31;
        int i3 = (this.trailerContainer.hashCode() + i2) * 31;
        // The six text views are folded through HashCodes.addHash with the same multiplier,
        // keeping their order identical to equals.
        int id = HashCodes.addHash(i3, 31, this.filmTitle);
        id = HashCodes.addHash(id, 31, this.filmRating);
        id = HashCodes.addHash(id, 31, this.filmQuality);
        id = HashCodes.addHash(id, 31, this.filmGenre);
        id = HashCodes.addHash(id, 31, this.filmReleaseYear);
        id = HashCodes.addHash(id, 31, this.filmDescription);
        int i4 = (this.actionButtonsContainer.hashCode() + id) * 31;
        int layout = (this.playButton.hashCode() + i4) * 31;
        // The last field is added without a final multiply.
        return layout + this.favoriteButton.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DetailViews(filmDetailsContainer=");
        sb.append(this.filmDetailsContainer);
        sb.append(", filmInfoPanel=");
        sb.append(this.filmInfoPanel);
        sb.append(", filmWallpaper=");
        sb.append(this.filmWallpaper);
        sb.append(", trailerContainer=");
        sb.append(this.trailerContainer);
        sb.append(", filmTitle=");
        sb.append(this.filmTitle);
        sb.append(", filmRating=");
        sb.append(this.filmRating);
        sb.append(", filmQuality=");
        sb.append(this.filmQuality);
        sb.append(", filmGenre=");
        sb.append(this.filmGenre);
        sb.append(", filmReleaseYear=");
        sb.append(this.filmReleaseYear);
        sb.append(", filmDescription=");
        sb.append(this.filmDescription);
        sb.append(", actionButtonsContainer=");
        sb.append(this.actionButtonsContainer);
        // The two buttons are printed under the labels btnAbspielen and btnFavoriten, not under
        // their field names.
        sb.append(", btnAbspielen=");
        sb.append(this.playButton);
        sb.append(", btnFavoriten=");
        sb.append(this.favoriteButton);
        sb.append(")");
        return sb.toString();
    }
}
