/*
 * Looks up the poster, title, selection indicator and dark overlay views of a search-result row
 * once, at construction, so later code uses the fields instead of repeating findViewById. A
 * missing id leaves its field null. A view of another type under the poster or title id makes the
 * cast throw.
 */
package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SearchResultViewHolder extends RecyclerView.ViewHolder {
    public final ImageView posterImage;
    public final TextView titleText;
    public final View selectedIndicator;
    public final View darkOverlay;

    public SearchResultViewHolder(View view) {
        super(view);
        this.posterImage = (ImageView) view.findViewById(ViewIds.searchPosterImage);
        this.titleText = (TextView) view.findViewById(ViewIds.searchFilmTitle);
        this.selectedIndicator = view.findViewById(ViewIds.searchSelectedIndicator);
        this.darkOverlay = view.findViewById(ViewIds.searchDarkOverlay);
    }
}
