/*
 * Handles a click on a series in the search fragment in one of two ways, chosen by an action code
 * fixed at construction. Code 0 opens the series detail screen, passing along the fragment's
 * username, password and server URL with the series. Every other code toggles the series in the
 * fragment's favorites store. The listener keeps no state of its own and reads and updates the
 * fragment's favorites store and favorite button directly.
 */
package app.core;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.renmerix.mooda.tv.R;
import com.renmerix.mooda.tv.activities.SeriesDetailActivity;

public final class SeriesClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 opens the detail screen, and any other value toggles the
     * favorite.
     */
    public final int action;
    public final SeriesSearchFragment fragment;
    public final Series item;

    public SeriesClickListener(SeriesSearchFragment seriesSearchFragment, Series series, int action) {
        this.action = action;
        this.fragment = seriesSearchFragment;
        this.item = series;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                SeriesSearchFragment seriesSearchFragment = this.fragment;
                Series series = this.item;
                // A failure while building or starting the intent is logged and shown as a short
                // toast instead of escaping the click handler.
                try {
                    seriesSearchFragment.startActivity(SeriesDetailActivity.Companion.createIntent(seriesSearchFragment.requireContext(), series, seriesSearchFragment.username, seriesSearchFragment.password, seriesSearchFragment.serverUrl));
                    break;
                } catch (Exception e) {
                    Log.e("SeriesSearchFragment", "Error opening SeriesDetailActivity", e);
                    Toast.makeText(view.getContext(), view.getContext().getString(R.string.series_detail_open_failed), Toast.LENGTH_SHORT).show();
                    break;
                }
            default:
                SeriesSearchFragment seriesSearchFragment2 = this.fragment;
                Series series2 = this.item;
                // Membership is checked and removed by series id, but adding stores the whole
                // series. The button text is then set to the action the next click will perform,
                // so two presses bring the series back to where it started.
                if (seriesSearchFragment2.favoritesStore.contains(series2.getSeriesId())) {
                    seriesSearchFragment2.favoritesStore.remove(series2.getSeriesId());
                    seriesSearchFragment2.favoriteButton.setText(seriesSearchFragment2.getString(R.string.to_favorites));
                    // Tags are stripped from the series name before it goes into the toast
                    // message, here and in the added case.
                    Toast.makeText(seriesSearchFragment2.getContext(), seriesSearchFragment2.getString(R.string.favorite_removed_with_name, SubtitleTagStripper.stripTags(series2.getName())), Toast.LENGTH_SHORT).show();
                } else {
                    seriesSearchFragment2.favoritesStore.add(series2);
                    seriesSearchFragment2.favoriteButton.setText(seriesSearchFragment2.getString(R.string.remove_from_favorites));
                    Toast.makeText(seriesSearchFragment2.getContext(), seriesSearchFragment2.getString(R.string.favorite_added_with_name, SubtitleTagStripper.stripTags(series2.getName())), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
