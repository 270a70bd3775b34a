package app.core

import org.json.JSONObject

/**
 * Reads the overlay sections of RemoteConfigCache's body: `logoOverlays` and `epgOverlays`, each
 * an object from channel id to that channel's rule (the rule classes' field names).
 */
object RemoteConfigParser {
    fun parseLogoOverlays(body: String): Map<Int, LogoRule> = rules(body, "logoOverlays") { o ->
        LogoRule(o.getDouble("xPct"), o.getDouble("yPct"), o.getDouble("widthPct"), o.getDouble("opacityPct"), o.getString("logoUrl"))
    }

    fun parseEpgOverlays(body: String): Map<Int, ChannelEpgTitleRule> = rules(body, "epgOverlays") { o ->
        ChannelEpgTitleRule(o.getInt("xPct"), o.getInt("yPct"), o.getInt("fontPct"), o.getInt("opacityPct"), o.optBoolean("showYear"))
    }

    private fun <T> rules(body: String, section: String, rule: (JSONObject) -> T): Map<Int, T> {
        val all = JSONObject(body).optJSONObject(section) ?: return emptyMap()
        return all.keys().asSequence().associate { id -> id.toInt() to rule(all.getJSONObject(id)) }
    }
}
