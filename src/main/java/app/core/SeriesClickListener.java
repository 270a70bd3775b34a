package app.core;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renmerix.mooda.tv.R;
import com.renmerix.mooda.tv.activities.SeriesDetailActivity;

/**
 * Action 0 opens the series detail screen. Any other action toggles the series in favorites.
 */
public final class SeriesClickListener implements View.OnClickListener {
    public final int action;
    public final SeriesSearchFragment fragment;
    public final Series item;

    public SeriesClickListener(SeriesSearchFragment seriesSearchFragment, Series series, int i) {
        this.action = i;
        this.fragment = seriesSearchFragment;
        this.item = series;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                SeriesSearchFragment seriesSearchFragment = this.fragment;
                Series series = this.item;
                // requireContext throws when the fragment is detached. That failure and any
                // failure to start the activity are logged and shown as a short toast instead of
                // crashing.
                try {
                    Context contextRequireContext = seriesSearchFragment.requireContext();
                    String str = seriesSearchFragment.username;
                    String str2 = seriesSearchFragment.password;
                    String str3 = seriesSearchFragment.serverUrl;
                    // The fragment's stored credentials and server URL are forwarded to the detail
                    // screen.
                    seriesSearchFragment.startActivity(SeriesDetailActivity.Companion.createIntent(contextRequireContext, series, str, str2, str3));
                    // This break keeps case 0 from falling into the favorites toggle.
                    break;
                } catch (Exception e) {
                    Log.e("SeriesSearchFragment", "Error opening SeriesDetailActivity", e);
                    Toast.makeText(view.getContext(), view.getContext().getString(R.string.series_detail_open_failed), Toast.LENGTH_SHORT).show();
                    break;
                }
            default:
                SeriesSearchFragment seriesSearchFragment2 = this.fragment;
                Series series2 = this.item;
                SeriesFavoritesStore seriesFavoritesStore = seriesSearchFragment2.favoritesStore;
                if (seriesFavoritesStore == null) {
                    seriesFavoritesStore = null;
                }
                // Membership is decided by series id alone, so any Series object with the same id
                // counts as a favorite.
                if (seriesFavoritesStore.contains(series2.getSeriesId())) {
                    SeriesFavoritesStore seriesFavoritesStore2 = seriesSearchFragment2.favoritesStore;
                    if (seriesFavoritesStore2 == null) {
                        seriesFavoritesStore2 = null;
                    }
                    // Removal is by id, while adding below stores the whole Series object.
                    seriesFavoritesStore2.remove(series2.getSeriesId());
                    TextView textView = seriesSearchFragment2.favoriteButton;
                    if (textView == null) {
                        textView = null;
                    }
                    // After the toggle, the button label always names the opposite action.
                    textView.setText(seriesSearchFragment2.getString(R.string.to_favorites));
                    Context context = seriesSearchFragment2.getContext();
                    // Tags are stripped from the name before it is shown in the toast.
                    Toast.makeText(context, seriesSearchFragment2.getString(R.string.favorite_removed_with_name, SubtitleTagStripper.stripTags(series2.getName())), Toast.LENGTH_SHORT).show();
                } else {
                    SeriesFavoritesStore seriesFavoritesStore3 = seriesSearchFragment2.favoritesStore;
                    if (seriesFavoritesStore3 == null) {
                        seriesFavoritesStore3 = null;
                    }
                    seriesFavoritesStore3.add(series2);
                    TextView textView2 = seriesSearchFragment2.favoriteButton;
                    if (textView2 == null) {
                        textView2 = null;
                    }
                    textView2.setText(seriesSearchFragment2.getString(R.string.remove_from_favorites));
                    Context context2 = seriesSearchFragment2.getContext();
                    Toast.makeText(context2, seriesSearchFragment2.getString(R.string.favorite_added_with_name, SubtitleTagStripper.stripTags(series2.getName())), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
