package app.core

import org.json.JSONObject

/** Checks a source restore state before it is committed. */
object RestoreEnvelope {
    /**
     * The state must be version 1 in a known phase, for [identity] at [revision], with a request
     * id and the binding the commit reads.
     */
    @JvmStatic
    fun validate(state: JSONObject, identity: JSONObject, revision: Long) {
        check(
            state.getInt("version") == 1 &&
                state.getString("phase") in setOf("STARTING", "REQUESTED", "PREPARED", "COMMITTING", "COMMITTED", "SUPERSEDED") &&
                state.getLong("revision") == revision &&
                state.getJSONObject("identity").toString() == identity.toString() &&
                Regex("[a-f0-9]{32}").matches(state.getString("requestId")) &&
                state.getJSONObject("binding").length() > 0
        )
    }
}
