/*
 * Bundles several unrelated no-argument tasks into one Function0, and kind picks which one invoke
 * runs. Each kind casts the three Object slots to different types, so a caller must pass exactly
 * the objects that kind expects or invoke throws ClassCastException. Kinds 2 and 3 build labels
 * for search filters, and 7 filters and sorts a series list. Kinds 8 to 11 resolve focus and
 * selection in the browse fragments, 13 stores a pairing record under a lock, and 15 resets a
 * season pager's pending request. Any other kind compares theme pack revisions.
 */
package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.collections.EmptyList;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AtomicFile;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renmerix.mooda.tv.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Every field is set once in a constructor and only read by invoke, so a task can run many times
 * and each run sees the current state of the objects it holds.
 */
public final class MultiTask extends Lambda implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * The slots are stored in the order given, unlike the second constructor, which takes third
     * before a String second.
     */
    public MultiTask(Object first, Object second, Object third, int kind) {
        // Arity 0 matches Function0's argument-free invoke.
        super(0);
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
        case 2: {
            List labels = (List) this.second;
            List values = (List) this.third;
            SearchScreen preallocationManager = (SearchScreen) this.first;
            SelectedItem selectedItem = null;
            // Takes the first genre option whose key equals the query model's current genre, so
            // with duplicate keys the earliest option wins.
            for (Object next : SearchScreen.buildGenreOptions(preallocationManager, labels, values)) {
                if (ObjectUtils.equal(((SelectedItem) next).first, preallocationManager.queryModel.genre)) {
                    selectedItem = (SelectedItem) next;
                    break;
                }
            }
            // With no matching option, or a null label on the match, the localized all string is
            // shown instead.
            if (selectedItem != null) {
                String label = (String) selectedItem.second;
                if (label != null) {
                    return label;
                }
            }
            return preallocationManager.context.getString(R.string.all);
        }
        case 3: {
            // The selected index comes from the channel state, and an index outside the list makes
            // List.get throw.
            int index = ((ChannelState2) this.second).value;
            Object value = ((List) this.first).get(index);
            // A value of zero or less means no filter, so 2019 yields "2019" while 0 falls through
            // to the all string; the entry is cast to Integer, so the list must hold Integer
            // objects.
            Integer number = ((Number) value).intValue() > 0 ? (Integer) value : null;
            if (number != null) {
                return number.toString();
            }
            return ((SearchScreen) this.third).context.getString(R.string.all);
        }
        case 5:
            // CardViewHolder's select task on TV (dashboard, card, its row): the first press on a
            // card shows it in the hero; a second press opens it (CategoryAction runs PairingAction).
            DashboardFragment.bindItem((DashboardFragment) this.first, (MediaItem2) this.second);
            return Unit.INSTANCE;
        case 7: {
            ArrayList result = new ArrayList<>();
            Iterator iterator = ((List) this.first).iterator();
            while (iterator.hasNext()) {
                Series channel = (Series) iterator.next();
                String query = (String) this.second;
                // A blank query keeps every channel; otherwise the channel is skipped unless its
                // normalized name contains the query, and the query itself is used as given.
                if (!StringUtils3.isBlank(query) && !StringUtils2.contains(UiUtils2.normalizeForSearch(channel.getName()), query, false)) {
                    continue;
                }
                // Tags are matched on the name upper-cased with Locale.ROOT, so "(tr)" also
                // counts, and a name with both tags counts as both regions.
                String upperName = channel.getName().toUpperCase(Locale.ROOT);
                boolean isTurkish = StringUtils2.contains(upperName, "(TR)", false) || StringUtils2.contains(upperName, "\ud83c\uddf9\ud83c\uddf7", false);
                boolean isGerman = StringUtils2.contains(upperName, "(DE)", false) || StringUtils2.contains(upperName, "\ud83c\udde9\ud83c\uddea", false);
                VodSearchFilters filter = (VodSearchFilters) this.third;
                boolean matchesRegion;
                // DE or TR keeps only names tagged for that region, OTHER keeps names with neither
                // tag, and any other value keeps all; a null language would make this switch throw
                // NullPointerException.
                switch (filter.language) {
                    case "DE":
                        matchesRegion = isGerman;
                        break;
                    case "TR":
                        matchesRegion = isTurkish;
                        break;
                    case "OTHER":
                        matchesRegion = !isTurkish && !isGerman;
                        break;
                    default:
                        matchesRegion = true;
                        break;
                }
                if (!matchesRegion) {
                    continue;
                }
                // Unless the genre filter is ALL, a null or genre-less channel genre becomes an
                // empty string, so such channels stay only if matchesGenre accepts an empty code.
                String language = filter.genre;
                if (!ObjectUtils.equal(language, "ALL")) {
                    String code = channel.getGenre();
                    if (code == null || !GenreNormalizer.hasGenres(code)) {
                        code = "";
                    }
                    if (!GenreNormalizer.matchesGenre(language, code)) {
                        continue;
                    }
                }
                // A positive minimum year drops channels whose year is earlier or cannot be
                // parsed, which counts as 0; with minimum 2015, a 2015 release stays and a 2014
                // release goes.
                int minHeight = filter.minimumYear;
                if (minHeight > 0) {
                    Integer height = ParseUtils.parseYear(channel.getReleaseDate());
                    if ((height != null ? height.intValue() : 0) < minHeight) {
                        continue;
                    }
                }
                // The rating check runs even when no minimum is set, so a minimum of zero still
                // drops a channel whose parsed rating is negative.
                if (ParseUtils.parseRating(channel.getRating()) < filter.minimumRating) {
                    continue;
                }
                result.add(channel);
            }
            return ListUtils.sortedWith(result, new SortComparator2(24));
        }
        case 8: {
            ModernSeriesFragment browser = (ModernSeriesFragment) this.first;
            ValueAnimator transitionAnimator = browser.fadeAnimator;
            List empty = EmptyList.INSTANCE;
            // While the fade animation runs, callers get an empty list rather than a view.
            if (transitionAnimator == null || !transitionAnimator.isRunning()) {
                int found = -1;
                int position = 0;
                // The position counts entries in categories order and matches the adapter position
                // of the row with the given key.
                for (Category entry : (ArrayList<Category>) browser.categories) {
                    if (ObjectUtils.equal(entry.getKey(), (String) this.second)) {
                        found = position;
                        break;
                    }
                    position++;
                }
                if (found < 0) {
                    return empty;
                }
                RecyclerView recyclerView = (RecyclerView) this.third;
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(found);
                View itemView = holder != null ? holder.itemView : null;
                // If that row is not laid out, the list scrolls to it and this call still returns
                // empty, so a later call can find the bound holder.
                if (itemView == null) {
                    recyclerView.scrollToPosition(found);
                }
                if (itemView != null) {
                    return Collections.singletonList(itemView);
                }
                return empty;
            }
            return empty;
        }
        case 9: {
            ModernVodFragment browser = (ModernVodFragment) this.first;
            // Finds where the selected film sits in the selected category and caches the result
            // across calls: cachedMatch keeps the film id as text with its index, and cachedGroup
            // keeps the category that was searched.
            Film selectedItem = browser.selectedFilm;
            Integer number = selectedItem != null ? selectedItem.getId() : null;
            ValueHolder4 cachedMatch = (ValueHolder4) this.second;
            LinkedHashMap itemsByGroup = browser.filmsByCategory;
            ValueHolder4 cachedGroup = (ValueHolder4) this.third;
            // The search runs only while nothing is cached, and cachedGroup is updated even when
            // the film is not found.
            if (cachedMatch.value == null && number != null) {
                List list = (List) itemsByGroup.get(cachedGroup.value = browser.selectedCategory);
                int found = -1;
                int position = 0;
                for (Iterator iterator = (list == null ? EmptyList.INSTANCE : list).iterator(); iterator.hasNext();) {
                    Film item = (Film) iterator.next();
                    if (item.getId() == number.intValue()) {
                        found = position;
                        break;
                    }
                    position++;
                }
                if (found >= 0) {
                    cachedMatch.value = new SelectedItem(number.toString(), Integer.valueOf(found));
                }
            }
            SelectedItem match = (SelectedItem) cachedMatch.value;
            if (match != null) {
                String key = number != null ? number.toString() : null;
                // The cached match is returned only while it names the current film and category
                // and the film at the cached index still has that id; for example, id 42 cached at
                // index 3 is returned only if list item 3 still has id 42, and null is returned
                // otherwise.
                if (ObjectUtils.equal(match.first, key) && ObjectUtils.equal(cachedGroup.value, browser.selectedCategory)) {
                    List list = (List) itemsByGroup.get(cachedGroup.value);
                    Integer matchedNumber;
                    Film item;
                    if (list != null && (item = (Film) ListUtils.getOrNull(((Number) match.second).intValue(), list)) != null) {
                        matchedNumber = item.getId();
                    } else {
                        matchedNumber = null;
                    }
                    if (ObjectUtils.equal(matchedNumber, number)) {
                        return match;
                    }
                }
            }
            return null;
        }
        case 10: {
            View view = (View) this.second;
            ModernVodFragment browser = (ModernVodFragment) this.first;
            // The checks short-circuit left to right: the view must be active, the recycler must
            // be the fragment's active one, no fade may be running and nothing may be loading.
            return browser.isViewActive(view) && browser.activeRecycler == (RecyclerView) this.third && !(browser.fadeAnimator != null && browser.fadeAnimator.isRunning()) && !browser.isLoading;
        }
        case 11: {
            View view = (View) this.first;
            // A null view yields false before the fragment is read.
            if (view == null) {
                return false;
            }
            ModernVodFragment browser = (ModernVodFragment) this.third;
            return browser.isViewActive(view) && ObjectUtils.equal(browser.selectedCategory, (String) this.second);
        }
        case 13: {
            PairingStore pairingStore = (PairingStore) this.first;
            SplitRecoveryOperation pairingTarget = (SplitRecoveryOperation) this.second;
            PairingCapsuleBinding binding = (PairingCapsuleBinding) this.third;
            // The revision check, the capacity check and the write all happen under
            // PairingStore.LOCK, so other holders of the lock cannot act between them.
            synchronized (PairingStore.LOCK) {
                PairingStore.assertNotMainThread();
                long generation = pairingTarget.end;
                // The binding must belong to the store's current revision; if the revision has
                // moved on, this throws IllegalStateException before anything is written.
                if (pairingStore.readRevision() != generation) {
                    throw new IllegalStateException("Check failed.".toString());
                }
                PairingRecord entry = new PairingRecord(binding.role, binding.sourceId, binding.targetId, binding.signature, generation, JournalState.STORED);
                PairingStore.validate(entry);
                AtomicFile file = pairingStore.backupFile(entry);
                PairingRecord existing = null;
                try {
                    // readRecord rethrows FileNotFoundException unchecked; this makes the catch legal
                    if (false) {
                        throw (FileNotFoundException) null;
                    }
                    existing = pairingStore.readRecord(file);
                } catch (FileNotFoundException e) {
                    // no stored entry yet
                }
                // An existing record must carry the same fence as the new one. With no existing
                // record, a new entry is refused once eight or more backups are listed, so seven
                // let it through.
                if (existing != null) {
                    if (existing.fence != entry.fence) {
                        throw new IllegalStateException("Check failed.".toString());
                    }
                } else if (pairingStore.listBackups().size() >= 8) {
                    throw new IllegalStateException("Check failed.".toString());
                }
                // The write is skipped when the existing record is already STORED, so repeating
                // the call after a successful store writes nothing.
                if ((existing != null ? existing.status : null) != JournalState.STORED) {
                    pairingStore.writeRecord(entry);
                }
            }
            return Unit.INSTANCE;
        }
        case 15: {
            ((BooleanHolder) this.first).value = false;
            SeasonPagerAdapter seasonPagerAdapter = (SeasonPagerAdapter) this.second;
            seasonPagerAdapter.requestToken += 1L;
            seasonPagerAdapter.pendingEpisodeId = null;
            ((ItemHolder2) this.third).recyclerView.stopScroll();
            return Unit.INSTANCE;
        }
        default: {
            // True only for the current account when the stored snapshot is older than the given one
            Context context = (Context) this.first;
            String accountId = (String) this.second;
            // An account id that differs from the current theme key, or an account with nothing
            // installed, yields false.
            if (!ThemePackUpdater.INSTANCE.themeKey(context).equals(accountId)) {
                return false;
            }
            Pack stored = ThemePackManager.loadInstalledTheme(context, accountId);
            if (stored == null) {
                return false;
            }
            // Stored revision 3 against a given revision 5 yields true, and 5 against 5 yields
            // false.
            return stored.revision < ((Pack) this.third).revision;
        }
        }
    }

    /**
     * Fills the same slots as the other constructor but takes third before second and types second
     * as String, so overload resolution picks the order from the argument types.
     */
    public MultiTask(Object first, Object third, String second, int kind) {
        super(0);
        this.kind = kind;
        this.first = first;
        this.third = third;
        this.second = second;
    }
}
