/*
 * Immutable value record for a pack: three identifying strings, a revision number, an ordered map
 * of theme assets, a list of hero entries, a byte size, the raw JSON and the hero text. Equality,
 * hash and string form are each built from all nine fields.
 */
package app.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class Pack {
    public final String key;
    public final String name;
    public final String label;
    public final Map<String, ThemeAsset> assets;
    public final long bytes;
    public final DashboardHeroText heroText;
    public final List<String> heroes;
    public final JSONObject json;
    public final long revision;

    /**
     * Arguments come in a different order from the fields: revision is fourth, the asset map fifth
     * and the hero list sixth, then bytes, JSON and hero text.
     */
    public Pack(String str, String str2, String str3, long j, LinkedHashMap<String, ThemeAsset> linkedHashMap, ArrayList<String> arrayList, long j2, JSONObject jSONObject, DashboardHeroText dashboardHeroText) {
        this.key = str;
        this.name = str2;
        this.label = str3;
        this.revision = j;
        this.assets = linkedHashMap;
        this.heroes = arrayList;
        this.bytes = j2;
        this.json = jSONObject;
        this.heroText = dashboardHeroText;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Pack)) {
            return false;
        }
        Pack pack = (Pack) obj;
        // Fields are compared in the same order the hash combines them: object fields go through
        // ObjectUtils.equal, and the two longs are compared with ==.
        return ObjectUtils.equal(this.key, pack.key) && ObjectUtils.equal(this.name, pack.name) && ObjectUtils.equal(this.label, pack.label) && this.revision == pack.revision && ObjectUtils.equal(this.assets, pack.assets) && ObjectUtils.equal(this.heroes, pack.heroes) && this.bytes == pack.bytes && ObjectUtils.equal(this.json, pack.json) && ObjectUtils.equal(this.heroText, pack.heroText);
    }

    @Override
    public final int hashCode() {
        // Starts from key's hash and folds in each field with multiplier 31, mixing the two longs
        // through CommonUtils.combineHashLong. It calls hashCode directly on key, assets, heroes,
        // json and heroText, so none of them may be null.
        return this.heroText.hashCode() + ((this.json.hashCode() + CommonUtils.combineHashLong((this.heroes.hashCode() + ((this.assets.hashCode() + CommonUtils.combineHashLong(HashCodes.addHash(HashCodes.addHash(this.key.hashCode() * 31, 31, this.name), 31, this.label), this.revision, 31)) * 31)) * 31, this.bytes, 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Pack(key=" + this.key + ", name=" + this.name + ", label=" + this.label + ", revision=" + this.revision + ", assets=" + this.assets + ", heroes=" + this.heroes + ", bytes=" + this.bytes + ", json=" + this.json + ", heroText=" + this.heroText + ')';
    }
}
