/*
 * Keeps the user's favorite series as one JSON list in private SharedPreferences, with an
 * in-memory copy rebuilt only when the stored string differs from the last one read or written.
 * contains, getFavorites and remove reload before working, and add, remove and toggle run under
 * the store's lock. After a change, the whole list is saved and listeners are told the affected
 * series id. A listener is either a Function0 observer registered through observeChanges and
 * dropped when its Subscription closes, or a ModernSeriesFragment. Errors inside add, remove,
 * load, save and each listener call are logged through AnalyticsHelper instead of thrown.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Dizi favorileri için thread-safe kalıcı depo.
 *
 * Liste SharedPreferences içinde JSON olarak tutulur ve son okunan JSON
 * önbelleğe alınır. Bir dizi favorisi eklendiğinde ya da çıkarıldığında
 * dinleyicilere yalnızca o dizinin kimliği bildirilir.
 */
public final class SeriesFavoritesStore {

    private static final String PREF_NAME = "favorite_series";
    private static final String KEY_FAVORITES = "favorites_series_list";

    public static volatile SeriesFavoritesStore instance;
    public static final TrailerConfigFactory companion = new TrailerConfigFactory(2);

    /** The one store of the process, made on first use. */
    public static SeriesFavoritesStore getInstance(Context context) {
        return companion.providePrefsStore(context);
    }

    public final SharedPreferences prefs;
    public final Gson gson;
    public final ArrayList<Series> favorites;
    /**
     * Compared with the stored string by load, so an unchanged value is not parsed again.
     */
    public String lastJson;
    public final List<Object> listeners;
    public final Context context;

    public SeriesFavoritesStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        gson = new Gson();
        favorites = new ArrayList<>();
        // load runs before listeners is assigned, so it must not notify; listeners is still null
        // at this point.
        load();
        listeners = Collections.synchronizedList(new ArrayList<>());
    }

    public synchronized void add(Series series) {
        try {
            // contains reloads first, so a series already stored is found, and adding it again
            // saves nothing and notifies no one.
            if (contains(series.getSeriesId())) return;
            // New entries go to the front, which keeps the list newest first.
            favorites.add(0, series);
            save();
            notifyListeners(series.getSeriesId());
        } catch (Exception e) {
            AnalyticsHelper.logEvent(2, 7, 0, null, 0, 0L, false, false, 252);
        }
    }

    public synchronized void remove(int seriesId) {
        try {
            // Reloading first makes the removal apply to the stored list rather than a stale
            // in-memory copy.
            load();
            // Save and notify are skipped when removeAll reports false.
            if (CollectionUtils2.removeAll(favorites, item -> item.getSeriesId() == seriesId)) {
                save();
                notifyListeners(seriesId);
            }
        } catch (Exception e) {
            AnalyticsHelper.logEvent(2, 7, 0, null, 0, 0L, false, false, 252);
        }
    }

    /**
     * Returns the new state: true after adding, false after removing. Holding the lock across
     * contains and add/remove stops another thread from changing the list between the check and
     * the change.
     */
    public synchronized boolean toggle(Series series) {
        if (contains(series.getSeriesId())) {
            remove(series.getSeriesId());
            return false;
        }
        add(series);
        return true;
    }

    public synchronized List<Series> getFavorites() {
        load();
        return ListUtils.toList(favorites);
    }

    public synchronized boolean contains(int seriesId) {
        load();
        for (Series item : favorites) {
            if (item.getSeriesId() == seriesId) return true;
        }
        return false;
    }

    public synchronized void load() {
        try {
            final String json = prefs.getString(KEY_FAVORITES, null);
            // While the stored JSON equals lastJson, the cached list is kept, so repeated reads
            // parse only after a change.
            if (ObjectUtils.equal(json, lastJson)) return;
            lastJson = json;
            // Clearing first means a missing key (json null) leaves an empty list.
            favorites.clear();
            if (json != null) {
                final Type type = new TypeToken<List<Series>>() {}.getType();
                final List<Series> list = gson.fromJson(json, type);
                // A null result from Gson is taken as an empty list.
                favorites.addAll(list != null ? list : new ArrayList<>());
                AnalyticsHelper.logEvent(2, 13, 0, new ComparisonFilter(0, 0, favorites.size(), 0, 0), 0, 0L, false, false, 244);
            }
        } catch (Exception e) {
            AnalyticsHelper.logEvent(2, 7, 0, null, 0, 0L, false, false, 252);
            // lastJson already holds the string that failed to parse, so later loads skip it and
            // keep the empty list until the stored value changes.
            favorites.clear();
        }
    }

    /**
     * Called only from add and remove, which already hold the store lock.
     */
    public void save() {
        try {
            // Setting lastJson to the written string lets the next load see it as unchanged and
            // skip parsing back what was just saved.
            lastJson = gson.toJson(favorites);
            prefs.edit().putString(KEY_FAVORITES, lastJson).apply();
            PreferenceSync.INSTANCE.markLocalChange(context);
            AnalyticsHelper.logEvent(2, 1, 0, new ComparisonFilter(0, 0, favorites.size(), 0, 0), 0, 0L, true, false, 180);
        } catch (Exception e) {
            AnalyticsHelper.logEvent(2, 7, 0, null, 0, 0L, false, false, 252);
        }
    }

    public void notifyListeners(int seriesId) {
        // Iterating a synchronizedList requires holding its lock, so observers added or closed
        // meanwhile wait until the loop ends.
        synchronized (listeners) {
            for (Object listener : listeners) {
                try {
                    // An observer added through observeChanges only hears that something changed.
                    if (listener instanceof Function0) {
                        ((Function0<?>) listener).invoke();
                        continue;
                    }
                    // Any listener that is not a Function0 is cast here; another type throws
                    // ClassCastException, which is caught and logged, and the loop goes on.
                    final ModernSeriesFragment fragment = (ModernSeriesFragment) listener;
                    fragment.refreshUi();
                    // currentItem wins and currentItem2 is used only when it is null. With a
                    // notify for id 42, a fragment showing 42 has its label updated, while one
                    // showing 7 is only refreshed.
                    final Series item = fragment.currentItem != null ? fragment.currentItem : fragment.currentItem2;
                    if (item != null && item.getSeriesId() == seriesId) {
                        fragment.updateFavoriteLabel(item);
                    }
                } catch (Exception e) {
                    AnalyticsHelper.logEvent(2, 7, 0, null, 0, 0L, false, false, 252);
                }
            }
        }
    }

    /** Calls onChange after every add or remove until the returned handle is closed. */
    public Subscription observeChanges(Function0<Unit> onChange) {
        listeners.add(onChange);
        return new Subscription(onChange);
    }

    /** One observeChanges registration; closing it ends the calls. */
    public final class Subscription implements AutoCloseable {
        private final Object listener;

        Subscription(Object listener) {
            this.listener = listener;
        }

        @Override
        public void close() {
            // remove(Object) drops only the first equal entry, so a function registered twice
            // needs both handles closed.
            listeners.remove(listener);
        }
    }
}
