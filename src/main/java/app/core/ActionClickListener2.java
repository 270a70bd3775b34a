/*
 * Runs one of eleven click behaviors on a ModernSeriesFragment, chosen by the integer fixed at
 * construction. The behaviors are: opening series detail, toggling a favorite, playing a trailer,
 * removing from recently watched, reloading, searching, back handling, hiding rows and phone
 * selection. Most cases first resolve a selected series, reading currentItem and falling back to
 * currentItem2, sometimes only in glossy TV mode. The listener reads the fragment's fields
 * directly and writes some back, notably trailerUrl and both current items, so its effects depend
 * on the fragment's state at click time.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.renmerix.mooda.tv.R;
import com.renmerix.mooda.tv.activities.MainActivity;
import com.renmerix.mooda.tv.activities.SeriesDetailActivity;
import com.renmerix.mooda.tv.utils.NativeUtils;

import java.util.Collections;

/**
 * Click listener that routes a tap to one of the series fragment's actions,
 * selected by the action index given at construction.
 */
public final class ActionClickListener2 implements View.OnClickListener {
    /**
     * Values 0 through 9 select a case; any other value takes the default branch.
     */
    public final int action;
    public final ModernSeriesFragment fragment;

    public ActionClickListener2(ModernSeriesFragment fragment, int i) {
        this.action = i;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // These locals stay null and serve as the alternatives when a matching fragment field is
        // null, as in the server-or-fallback choice below.
        Button button = null;
        MainActivity activity = null;
        Histogram watchCache = null;
        SeriesFavoritesStore store = null;
        String fallback = null;
        Series target = null;
        ModernSeriesFragment fragment = this.fragment;
        switch (this.action) {
            // Prefers currentItem, then currentItem2, in any mode; with neither set, nothing
            // opens.
            case 0: {
                Series series = fragment.currentItem;
                if (series == null) {
                    series = fragment.currentItem2;
                    if (series == null) {
                        return;
                    }
                }
                // When a cached row exists, the series is passed through its TYPE_3 filter as a
                // one-item list; if the filter drops it, firstOrNull yields null and no detail
                // screen opens.
                CategoryProvider provider = fragment.findCachedRow();
                if (provider != null) {
                    series = (Series) ListUtils.firstOrNull(provider.filterItems(Collections.singletonList(series), FilterSelector.TYPE_3));
                    if (series == null) {
                        return;
                    }
                }
                SeriesDetailActivity.Companion companion = SeriesDetailActivity.Companion;
                Context context = fragment.requireContext();
                String username = fragment.username;
                String user = username == null ? null : username;
                String password = fragment.password;
                String pass = password == null ? null : password;
                String server = fragment.server;
                String host = server != null ? server : fallback;
                companion.getClass();
                // The detail intent carries the context, the filtered series and the credentials
                // and server exactly as read, each possibly null.
                fragment.startActivity(SeriesDetailActivity.Companion.createIntent(context, series, user, pass, host));
                return;
            }
            // Unlike case 0, currentItem2 is used only in glossy TV mode; otherwise a null
            // currentItem ends the click.
            case 1: {
                Series series = fragment.currentItem;
                if (series == null) {
                    Context context = fragment.getContext();
                    if (context != null && AppHelper.isGlossyTvMode(context)) {
                        series = fragment.currentItem2;
                    } else {
                        series = null;
                    }
                }
                if (series != null) {
                    // A true result from toggle shows the added message, false the removed one;
                    // bracket tags are stripped from the name before it is formatted into either
                    // string.
                    if ((fragment.favorites != null ? fragment.favorites : store).toggle(series)) {
                        Context context = fragment.getContext();
                        int favorite_added_with_name = R.string.favorite_added_with_name;
                        Pattern2 pattern = SubtitleTagStripper.BRACKET_TAG_PATTERN;
                        Toast.makeText(context, fragment.getString(favorite_added_with_name, SubtitleTagStripper.stripTags(series.getName())), 0).show();
                    } else {
                        Context context = fragment.getContext();
                        int favorite_removed_with_name = R.string.favorite_removed_with_name;
                        Pattern2 pattern = SubtitleTagStripper.BRACKET_TAG_PATTERN;
                        Toast.makeText(context, fragment.getString(favorite_removed_with_name, SubtitleTagStripper.stripTags(series.getName())), 0).show();
                    }
                    // The favorite label is refreshed after either outcome, so it matches the
                    // store's new state.
                    fragment.updateFavoriteLabel(series);
                }
                return;
            }
            // The target is chosen with the same rule as case 1.
            case 2: {
                Series series = fragment.currentItem;
                if (series == null) {
                    Context context = fragment.getContext();
                    if (context != null && AppHelper.isGlossyTvMode(context)) {
                        target = fragment.currentItem2;
                    }
                } else {
                    target = series;
                }
                if (target != null) {
                    String trailer = fragment.trailerUrl;
                    // A non-empty trailerUrl is played directly. Otherwise the YouTube trailer
                    // builds a URL that is stored in trailerUrl, so a later click skips the
                    // construction.
                    if (trailer != null && trailer.length() != 0) {
                        fragment.playTrailerFullscreen();
                    } else {
                        String youtube = target.getYoutubeTrailer();
                        if (youtube != null && youtube.length() != 0) {
                            NativeUtils utils = NativeUtils.INSTANCE;
                            String youtube2 = target.getYoutubeTrailer();
                            AppUtils3.checkNotNull(youtube2);
                            fragment.trailerUrl = utils.constructTrailerUrl(youtube2);
                            fragment.playTrailerFullscreen();
                        } else {
                            // With neither a stored URL nor a YouTube trailer, only an unavailable
                            // message is shown.
                            Toast.makeText(fragment.getContext(), fragment.getString(R.string.trailer_unavailable), 0).show();
                        }
                    }
                }
                return;
            }
            // Glossy mode picks both the item and the field tested: glossy uses currentItem2 and
            // category, otherwise currentItem and currentSource is compared to recently_watched.
            case 3: {
                boolean glossy;
                Context context = fragment.getContext();
                if (context != null && AppHelper.isGlossyTvMode(context)) {
                    glossy = true;
                } else {
                    glossy = false;
                }
                Series item;
                if (glossy) {
                    item = fragment.currentItem2;
                } else {
                    item = fragment.currentItem;
                }
                if (item != null && ObjectUtils.equal(glossy ? fragment.category : fragment.currentSource, "recently_watched")) {
                    // The toast, the list refresh and the view change happen only when
                    // removeSeries reports success.
                    if ((fragment.repository != null ? fragment.repository : watchCache).removeSeries(item.getSeriesId())) {
                        Toast.makeText(fragment.requireContext(), fragment.getString(R.string.removed_from_recent), 0).show();
                        fragment.updateSeriesList();
                        // After removal, glossy mode expands details while other modes return to
                        // the player.
                        if (glossy) {
                            fragment.expandDetails(true);
                        } else {
                            fragment.showPlayer();
                        }
                    }
                }
                return;
            }
            // Case 4 reloads the series list.
            case 4:
                fragment.loadSeries();
                return;
            case 5:
                fragment.openSeriesSearch();
                return;
            case 6:
                // Case 6 expands details only when TV back handling does not consume the press.
                if (!fragment.handleTvBack()) {
                    fragment.expandDetails(true);
                }
                return;
            case 7:
                fragment.hideRowViews();
                return;
            // Only a MainActivity host is used here; any other host leaves activity null and the
            // click does nothing.
            case 8: {
                FragmentActivity host = fragment.getActivity();
                if (host instanceof MainActivity) {
                    activity = (MainActivity) host;
                }
                if (activity != null) {
                    activity.openSeriesSearch();
                }
                return;
            }
            case 9:
                // Phone-only, and skipped while a selection exists or a focus restore is still
                // pending.
                if (fragment.isPhone() && !fragment.hasSelection && !fragment.focusRestorePending) {
                    Series series = fragment.currentItem;
                    if (series == null) {
                        series = fragment.currentItem2;
                        if (series == null) {
                            return;
                        }
                    }
                    // With content loaded, the series is written into both current fields, and the
                    // action button container is reset: its animation is cancelled, it is made
                    // visible, fully opaque and unshifted, then brought to the front.
                    if (fragment.hasContent) {
                        fragment.currentItem = series;
                        fragment.currentItem2 = series;
                        fragment.layoutSeasonList(false);
                        View buttons = fragment.actionButtonsContainer;
                        (buttons == null ? null : buttons).animate().cancel();
                        View buttons1 = fragment.actionButtonsContainer;
                        (buttons1 == null ? null : buttons1).setVisibility(0);
                        View buttons2 = fragment.actionButtonsContainer;
                        (buttons2 == null ? null : buttons2).setAlpha(1.0f);
                        View buttons3 = fragment.actionButtonsContainer;
                        (buttons3 == null ? null : buttons3).setTranslationY(0.0f);
                        View buttons4 = fragment.actionButtonsContainer;
                        (buttons4 == null ? null : buttons4).bringToFront();
                        fragment.updateFavoriteLabel(series);
                        fragment.updateRemoveButton();
                        // The play button is made focusable in touch mode first, because
                        // requestFocusFromTouch cannot give focus to a view that is not focusable
                        // in touch mode.
                        View playView = fragment.playButton;
                        (playView == null ? null : playView).setFocusableInTouchMode(true);
                        Button playButton = fragment.playButton;
                        (playButton != null ? playButton : button).requestFocusFromTouch();
                    } else {
                        // Without loaded content, the detail view is shown for the series instead.
                        fragment.showDetail(series);
                    }
                }
                return;
            // Actions outside 0 through 9 return to the player unless TV back handling consumes
            // the press.
            default:
                if (!fragment.handleTvBack()) {
                    fragment.showPlayer();
                }
                return;
        }
    }
}
