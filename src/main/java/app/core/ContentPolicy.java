/*
 * Decides whether content counts as adult in two ways. A category id is checked against an id set
 * kept in the mooda_content_policy SharedPreferences file, which saveAdultCategoryIds fills. A
 * text is checked against a fixed keyword list.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.collections.EmptySet;

public abstract class ContentPolicy {
    /**
     * Each keyword is matched as a substring of the lowercased, trimmed text. For example, "Erotic
     * Nights" becomes "erotic nights", which contains "erotic".
     */
    public static final List adultKeywords = ArrayUtils.asList(new String[]{"adult", "xxx", "18+", "+18", "erotic", "porn", "sex", "nsfw", "for adults"});

    public static boolean isAdultCategory(Context context, String categoryId) {
        // A null or blank id is never adult. The stored set is read fresh on each call and
        // defaults to empty.
        if (categoryId != null && !StringUtils3.isBlank(categoryId)) {
            SharedPreferences prefs = context.getSharedPreferences("mooda_content_policy", 0);
            Set<String> adultCategoryIdsToSave = prefs.getStringSet("vod_adult_category_ids", EmptySet.INSTANCE);
            Set blockedCategoryIdsCopy = adultCategoryIdsToSave != null ? ListUtils.copyOf(adultCategoryIdsToSave) : EmptySet.INSTANCE;
            return blockedCategoryIdsCopy.contains(categoryId);
        }
        return false;
    }

    /** Keeps the adult film categories' ids, found once the film categories have loaded, for isAdultCategory. */
    public static void saveAdultCategoryIds(Context context, Set<String> adultCategoryIdsToSave) {
        // The set is copied into a new HashSet before storing, and apply() writes to disk
        // asynchronously.
        context.getSharedPreferences("mooda_content_policy", 0).edit()
                .putStringSet("vod_adult_category_ids", new HashSet<>(adultCategoryIdsToSave)).apply();
    }

    public static boolean isAdultText(String text) {
        // A null text is treated as empty, and empty text after trimming is never adult.
        String lowerText = text != null ? StringUtils2.trim(text.toLowerCase(Locale.ROOT)).toString() : null;
        if (lowerText == null) {
            lowerText = "";
        }
        if (lowerText.length() == 0) {
            return false;
        }
        List list = adultKeywords;
        // Returns true at the first of the nine keywords found in the text, and false once all
        // have been checked.
        if (!(list instanceof Collection) || !list.isEmpty()) {
            Iterator it = list.iterator();
            do {
                if (!it.hasNext()) {
                    return false;
                }
            } while (!StringUtils2.contains(lowerText, (String) it.next(), false));
            return true;
        }
        return false;
    }
}
