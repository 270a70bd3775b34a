package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renmerix.mooda.tv.R;

/**
 * The poster cards of the film and series rows: inflated from item_modern_film_poster, sized for the TV
 * layout (a fixed 2:3 card) or left to the adapter's width rule off TV.
 */
public final class PosterCards {
    private PosterCards() {
    }

    public static View inflatePosterView(ViewGroup parent, boolean tvLayout) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_modern_film_poster, parent, false);
    }

    public static void applyPosterStyle(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, boolean tvLayout, ViewGroup parent) {
        View card = holder.itemView;
        card.setFocusable(true);
        card.setFocusableInTouchMode(!tvLayout);
        if (tvLayout) {
            // 140 x 210 dp on TV, with 6 dp between the cards.
            float density = parent.getResources().getDisplayMetrics().density;
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams((int) (140 * density + 0.5f), (int) (210 * density + 0.5f));
            int margin = (int) (6 * density + 0.5f);
            params.setMargins(margin, margin, margin, margin);
            card.setLayoutParams(new androidx.recyclerview.widget.RecyclerView.LayoutParams(params));
        }
    }
}
