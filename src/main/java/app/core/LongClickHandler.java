/*
 * Dispatches a long press on a list item to one of three behaviours chosen by the constructor's
 * int, with the three Object fields cast differently in each case. Type 0 logs, asks a supplied
 * predicate whether to act, and only then passes a label to a callback. Type 1 handles a film
 * poster and every other type handles a series poster. In both poster cases, items in the recently
 * watched row open a two-option dialog handled by ClickHandler2. Elsewhere the press toggles the
 * item's favorite state, updates the holder's heart icon and shows a short toast.
 */
package app.core;

import kotlin.jvm.functions.Function0;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renmerix.mooda.tv.activities.MainChannelListSetupController;

public final class LongClickHandler implements View.OnLongClickListener {
    public final int type;
    public final Object holder;
    public final Object data;
    public final Object extra;

    /**
     * Argument order differs from field order: the first argument becomes holder, the second data
     * and the third extra. Each case casts these, so objects that do not match the type throw
     * ClassCastException on the first long press.
     */
    public LongClickHandler(Object obj, Object obj2, Object obj3, int i) {
        this.type = i;
        this.holder = obj;
        this.data = obj2;
        this.extra = obj3;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.type) {
            case 0:
                MainChannelListSetupController setup = (MainChannelListSetupController) this.holder;
                setup.logDebug.invoke("RecyclerView OnLongClickListener triggered");
                // The event is consumed only when the predicate returns true. Returning false
                // leaves the view's default long-press handling in place.
                if (((Boolean) ((Function0) this.data).invoke()).booleanValue()) {
                    ((ValueFunction) this.extra).invoke("RecyclerView Long Click");
                    return true;
                }
                return false;
            case 1:
                CardViewHolder2 holder = (CardViewHolder2) this.holder;
                Context context = holder.itemView.getContext();
                PosterAdapter adapter = (PosterAdapter) this.data;
                Film film = (Film) this.extra;

                // "recently_watched" satırındaysak menü göster
                if (ObjectUtils.equal(adapter.sourceTitle, "recently_watched")) {
                    String[] menuItems = {"❤ Favori Ekle/Çıkar", "🗑 Son İzlenenlerden Sil"};
                    // The film case passes 1 here. The series case passes 2, with the item and
                    // context arguments in the opposite order.
                    new AlertDialog.Builder(context).setTitle(film.getTitle()).setItems(menuItems, new ClickHandler2(adapter, context, film, holder, 1)).show();
                } else if (adapter.movieFavorites != null) {
                    AppUtils3.checkNotNull(context);
                    // Adult-category films are rejected before the toggle, so their favorite state
                    // is never changed here.
                    if (ContentPolicy.isAdultCategory(context, film.getCategoryId())) {
                        Toast.makeText(context, "For Adults filmleri favorilere eklenemez", 0).show();
                    } else {
                        FavoritesManager manager = adapter.movieFavorites;
                        // The returned flag drives both the badge and the toast, so the icon
                        // follows the manager's result rather than the view's previous state.
                        boolean isFav = manager.toggleFavorite(film);

                        // Tags are stripped only for the toast; the dialog above shows the raw
                        // title.
                        String title = SubtitleTagStripper.stripTags(film.getTitle());

                        TextView badge = holder.favoriteIcon;
                        if (isFav) {
                            badge.setVisibility(View.VISIBLE);
                            badge.setText("\u2764\ufe0f");
                            Toast.makeText(context, "\u2764\ufe0f " + title + " favorilere eklendi!", 0).show();
                        } else {
                            badge.setVisibility(View.GONE);
                            Toast.makeText(context, "💔 " + title + " favorilerden çıkarıldı!", 0).show();
                        }
                    }
                }
                return true;

            default:
                ItemHolder itemHolder = (ItemHolder) this.holder;
                Context itemContext = itemHolder.itemView.getContext();
                ModernSeriesPosterAdapter seriesAdapter = (ModernSeriesPosterAdapter) this.data;
                Series series = (Series) this.extra;

                if (ObjectUtils.equal(seriesAdapter.sectionTitle, "recently_watched")) {
                    String[] items = {"❤ Favori Ekle/Çıkar", "🗑 Son İzlenenlerden Sil"};
                    new AlertDialog.Builder(itemContext).setTitle(series.getName()).setItems(items, new ClickHandler2(seriesAdapter, series, itemContext, itemHolder, 2)).show();
                } else {
                    // Unlike films, series have no adult-category check, and only the badge's
                    // visibility changes, not its text.
                    SeriesFavoritesStore store = seriesAdapter.favoritesStore;
                    if (store != null) {
                        boolean added = store.toggle(series);
                        String seriesTitle = StringUtils.concat(SubtitleTagStripper.stripTags(series.getName()), added ? " favorilere eklendi" : " favorilerden çıkarıldı");
                        Toast.makeText(itemContext, seriesTitle, 0).show();

                        if (added) {
                            itemHolder.favoriteIcon.setVisibility(View.VISIBLE);
                        } else {
                            itemHolder.favoriteIcon.setVisibility(View.GONE);
                        }
                    }
                }
                // Every poster path returns true, so these long presses are always consumed.
                return true;
        }
    }
}
