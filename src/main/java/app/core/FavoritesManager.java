/*
 * Keeps a list of favourite films stored as JSON under one SharedPreferences key, and drops films
 * whose category ContentPolicy.isAdultCategory flags, both on read and on add. Each query first
 * calls load(), which reparses the stored string only when it differs from lastJson, the last
 * string read or written. save() updates lastJson so that its own write is not parsed back. Apart
 * from save(), which they call, the methods that read or change the list are synchronized on the
 * instance. Errors are caught, reported through AnalyticsHelper.logEvent, and not rethrown.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.renmerix.mooda.tv.utils.FavoritesManagerLoadFavoritesType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class FavoritesManager {
    public static volatile FavoritesManager INSTANCE;
    public static final TypedFactory MEMBER_FACTORIES = new TypedFactory(12);
    public final Context context;
    public final ArrayList favorites;
    public String lastJson;
    public final Gson gson = new Gson();
    public final SharedPreferences prefs;

    public FavoritesManager(Context context) {
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE; the list is loaded at once, so it is filled before the
        // first call.
        this.prefs = context.getSharedPreferences("favorite_movies", 0);
        ArrayList arrayList = new ArrayList();
        this.favorites = arrayList;
        load();
    }

    /** Calls listener each time the favourites list is written; close() stops it. */
    public final AutoCloseable observeChanges(kotlin.jvm.functions.Function0<kotlin.Unit> listener) {
        return new CardAdapter(this.prefs, "favorites_list", listener);
    }

    public final synchronized void removeCategory(int filmId) {
        try {
            load();
            // Matches on film id and saves only when at least one entry was removed, so an absent
            // id causes no write.
            if (CollectionUtils2.removeAll(this.favorites, (Object film) -> ((Film) film).getId() == filmId)) {
                save();
            }
        } catch (Exception unused) {
            AnalyticsHelper.logEvent(1, 7, 0, null, 0, 0L, false, false, 252);
        }
    }

    public final void save() {
        ArrayList arrayList;
        try {
            Gson gson = this.gson;
            ArrayList arrayList2 = this.favorites;
            // Serializes Film.copyOf copies; the resulting string becomes lastJson, so the next
            // load() sees no change and keeps the in-memory list.
            arrayList = new ArrayList(arrayList2.size());
            Iterator it = arrayList2.iterator();
            while (it.hasNext()) {
                arrayList.add(Film.copyOf((Film) it.next()));
            }
            String json = gson.toJson(arrayList);
            this.lastJson = json;
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background; PreferenceSync is then told of the local change.
            this.prefs.edit().putString("favorites_list", json).apply();
            PreferenceSync.INSTANCE.markLocalChange(this.context);
            AnalyticsHelper.logEvent(1, 1, 0, new ComparisonFilter(0, arrayList2.size(), 0, 0, 0), 0, 0L, true, false, 180);
        } catch (Exception unused) {
            AnalyticsHelper.logEvent(1, 7, 0, null, 0, 0L, false, false, 252);
        }
    }

    public final synchronized void addFavorite(Film film) {
        try {
            List<String> list = ContentPolicy.adultKeywords;
            // Films in an adult category are dropped silently, so the caller cannot tell whether
            // the film was stored.
            if (ContentPolicy.isAdultCategory(this.context, film.getCategoryId())) {
                return;
            }
            if (!containsCategory(film.getId())) {
                // New favourites go to index 0, so the list runs newest first; an id already
                // present leaves the list and the storage untouched.
                this.favorites.add(0, film);
                save();
            }
        } catch (Exception unused) {
            AnalyticsHelper.logEvent(1, 7, 0, null, 0, 0L, false, false, 252);
        }
    }

    public final synchronized ArrayList<Film> getValidFavorites() {
        load();
        ArrayList arrayList = this.favorites;
        ArrayList<Film> visible = new ArrayList<>();
        for (Object obj : arrayList) {
            if (!ContentPolicy.isAdultCategory(this.context, ((Film) obj).getCategoryId())) {
                visible.add((Film) obj);
            }
        }
        // Returns a new list, so callers cannot change the stored favourites through it.
        return visible;
    }

    public final synchronized boolean containsCategory(int filmId) {
        load();
        ArrayList arrayList = this.favorites;
        boolean found = false;
        if (!(arrayList instanceof Collection) || !arrayList.isEmpty()) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                // Linear scan by film id that stops at the first match; an empty list returns
                // false.
                if (((Film) it.next()).getId() == filmId) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    public final synchronized boolean toggleFavorite(Film film) {
        // Returns false when the id was present and has been removed; otherwise it calls
        // addFavorite and returns true.
        if (containsCategory(film.getId())) {
            removeCategory(film.getId());
            return false;
        }
        addFavorite(film);
        return true;
    }

    public final synchronized void load() {
        try {
            String string = this.prefs.getString("favorites_list", null);
            // An equal string means neither this instance nor another writer changed the key since
            // the last read or write; since null equals null, an absent key is handled only once.
            if (Intrinsics.areEqual(string, this.lastJson)) {
                return;
            }
            this.lastJson = string;
            this.favorites.clear();
            if (string != null) {
                Type type = new FavoritesManagerLoadFavoritesType().getType();
                List list = (List) this.gson.fromJson(string, type);
                // A null result from Gson falls back to an empty list.
                if (list == null) {
                    list = kotlin.collections.CollectionsKt.emptyList();
                }
                ArrayList arrayList2 = this.favorites;
                List<String> list2 = ContentPolicy.adultKeywords;
                Context context = this.context;
                ArrayList arrayList3 = new ArrayList();
                for (Object obj : list) {
                    if (!ContentPolicy.isAdultCategory(context, ((Film) obj).getCategoryId())) {
                        arrayList3.add(obj);
                    }
                }
                arrayList2.addAll(arrayList3);
                AnalyticsHelper.logEvent(1, 13, 0, new ComparisonFilter(0, this.favorites.size(), 0, 0, 0), 0, 0L, false, false, 244);
            }
        } catch (Exception unused) {
            AnalyticsHelper.logEvent(1, 7, 0, null, 0, 0L, false, false, 252);
            // On a parse or cast failure the list is left empty rather than partly filled.
            this.favorites.clear();
        }
    }
}
