/*
 * Packs several one-argument callbacks into one Lambda subclass and picks the branch by the kind
 * set in the constructor, casting the three untyped slots to whatever that branch needs. One
 * branch switches the appearance mode: it saves the accent and appearance, updates a label and
 * restarts the activity. Two others step through a list of search options by a signed offset,
 * wrapping at the ends, and pass an updated copy of the filters to the screen's onSelect. The last
 * logs a result through NetworkLogger when a supplied condition holds.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import android.content.Context;
import android.widget.TextView;

import com.renmerix.mooda.tv.R;
import com.renmerix.mooda.tv.activities.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;

import org.json.JSONObject;

/**
 * One-argument function whose behaviour is chosen by kind. The meaning of primary, secondary and
 * extra depends on the kind, and every branch returns Unit.INSTANCE.
 */
public final class TaskLambda extends Lambda implements ValueFunction {
	public final int kind;
	public final Object secondary;
	public final Object primary;
	public final Object extra;

	@Override
	public final Object invoke(final Object o) {
		final Unit instance = Unit.INSTANCE;
		Object extra = this.extra;
		Object secondary = this.secondary;
		Object primary = this.primary;
		switch (this.kind) {
			default: {
				final ThemeMode theme = (ThemeMode) o;
				final MainActivity uiActivity = (MainActivity) secondary;
				final Context context = (Context) primary;
				String accentName;
				// Acts only when the current glossy mode differs from the requested dashboard flag
				// and the activity is still alive, so choosing the mode already in effect changes
				// nothing.
				if (AppHelper.isGlossyTvMode(context) != theme.dashboard && !uiActivity.isFinishing() && !uiActivity.isDestroyed()) {
					if (AppHelper.isGlossyTvMode(context)) {
						accentName = AppHelper.getAccentName(context);
					}
					else {
						accentName = ThemeManager.getSavedTheme(context);
					}
					// The chosen accent name goes to both ThemeManager and the tv_appearance
					// "accent" key, so both stores agree after the switch.
					ThemeManager.saveTheme(context, accentName);
					context.getSharedPreferences("tv_appearance", 0).edit().putString("accent", accentName).apply();
					AppHelper.saveAppearance(context, theme);
					int text;
					if (theme.dashboard) {
						text = R.string.phone_appearance_modern;
					}
					else {
						text = R.string.first_run_classic;
					}
					((TextView) extra).setText(text);
					// Runs after the saves and the label update.
					uiActivity.restartForTheme();
				}
				return instance;
			}
			case 2: {
				final int intValue = ((Number) o).intValue();
				final ChannelState2 channelState2 = (ChannelState2) primary;
				// Adding the list size before the modulo keeps a negative step in range: with size
				// 4, value 0 and step -1, (0 - 1 + 4) % 4 = 3 wraps to the last entry.
				final int newIndex = (channelState2.value + intValue + ((List) secondary).size()) % ((List) secondary).size();
				channelState2.value = newIndex;
				final SearchScreen searchScreen = (SearchScreen) extra;
				// The entry at the new index, read as an int, goes into a copy of the current
				// filters, which replaces queryModel before onSelect sees it.
				final VodSearchFilters queryModel = VodSearchFilters.copy(searchScreen.queryModel, null, null, null, ((Number) ((List) secondary).get(newIndex)).intValue(), 0.0, 23);
				searchScreen.queryModel = queryModel;
				searchScreen.onSelect.invoke(queryModel);
				return instance;
			}
			case 1: {
				final int n = ((Number) o).intValue();
				final SearchScreen searchScreen = (SearchScreen) primary;
				final ArrayList filterItems = SearchScreen.buildGenreOptions(searchScreen, (List) secondary, (List) extra);
				final Iterator iterator = filterItems.iterator();
				// Linear search for the option whose first equals the current genre; the index
				// ends at -1 if none matches.
				int index = 0;
				while (true) {
					if (!iterator.hasNext()) {
						index = -1;
						break;
					}
					if (Intrinsics.areEqual(((SelectedItem) iterator.next()).first, searchScreen.queryModel.genre)) {
						break;
					}
					++index;
				}
				// A missing genre counts as index 0 before stepping. With 5 options, current index
				// 4 and step +1, position 5 wraps to (5 + 5) % 5 = 0.
				final int position = (index >= 0 ? index : 0) + n;
				final SelectedItem selectedItem = (SelectedItem) filterItems.get((filterItems.size() + position) % filterItems.size());
				final VodSearchFilters queryModel = searchScreen.queryModel = VodSearchFilters.copy(searchScreen.queryModel, null, (String) selectedItem.first, (String) selectedItem.second, 0, 0.0, 25);
				searchScreen.onSelect.invoke(queryModel);
				return instance;
			}
			case 0: {
				final Object value = ((Result) o).value;
				// Nothing is logged unless the primary condition returns true.
				if ((Boolean) ((Function0) primary).invoke()) {
					if (value instanceof Failure2) {
						final Function1 uiLambda = (Function1) secondary;
						final MediaType mediaType = NetworkLogger.mediaType;
						// The extra slot's record is used as the request label, or null when extra
						// is a Failure2.
						final ItemRecord mediaRecord = (ItemRecord) ((extra instanceof Failure2) ? null : extra);
						JSONObject label;
						if (mediaRecord != null) {
							label = mediaRecord.record;
						}
						else {
							label = null;
						}
						final Throwable error = Result.exceptionOrNull(value);
						// On failure, logs the error's simple class name and whether it is a
						// SecurityException.
						NetworkLogger.log(uiLambda, new ConfigResponse(label, null, (error != null) ? error.getClass().getSimpleName() : null, Result.exceptionOrNull(value) instanceof SecurityException));
					}
					else {
						final Function1 uiLambda2 = (Function1) secondary;
						final MediaType mediaType2 = NetworkLogger.mediaType;
						final ItemRecord mediaRecord2 = (ItemRecord) ((extra instanceof Failure2) ? null : extra);
						JSONObject label;
						if (mediaRecord2 != null) {
							label = mediaRecord2.record;
						}
						else {
							label = null;
						}
						// On success, both the extra's and the result value's records are logged.
						final ItemRecord mediaRecord3 = (ItemRecord) ((value instanceof Failure2) ? null : value);
						JSONObject label2;
						if (mediaRecord3 != null) {
							label2 = mediaRecord3.record;
						}
						else {
							label2 = null;
						}
						NetworkLogger.log(uiLambda2, new ConfigResponse(label, label2));
					}
				}
				return instance;
			}
		}
	}

	public TaskLambda(final Object primary, final Object secondary, final Object extra, final int kind) {
		// Arity 1 matches invoke's single argument.
		super(1);
		this.kind = kind;
		this.primary = primary;
		this.secondary = secondary;
		this.extra = extra;
	}
}
