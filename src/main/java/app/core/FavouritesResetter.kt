package app.core

import android.content.Context
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject

class FavouritesResetter(private val context: Context) : (CoroutineScope, Continuation<in Unit>) -> Any? {
    // PreferenceSync runs the reset as a runBlocking block: FavouritesResetter(context, null).
    constructor(context: Context, completion: Continuation<*>?) : this(context)

    override fun invoke(scope: CoroutineScope, completion: Continuation<in Unit>): Any? =
        ::reset.startCoroutineUninterceptedOrReturn(completion)

    suspend fun reset() {
        val account = AuthHelper.getInstance(context)
        // Devices that are neither primary nor secondary only deactivate the shared state and drop
        // its hash.
        if (!account.isPrimaryDevice() && !account.isSecondaryDevice()) {
            context
                .getSharedPreferences("mooda_paired_shared_state", Context.MODE_PRIVATE)
                .edit().putBoolean("active", false).remove("hash").commit()
            return
        }
        val bootstrap = PairingManager.getInstance(context)
        val session = bootstrap.enroll()?.takeIf { it.paired }
        // A secondary device without a paired session is deactivated; a primary one fails in the
        // require below.
        if (session == null && !account.isPrimaryDevice()) {
            context
                .getSharedPreferences("mooda_paired_shared_state", Context.MODE_PRIVATE)
                .edit().putBoolean("active", false).remove("hash").commit()
            return
        }
        require(session != null) {
            "Paired session unavailable for favourite reset"
        }
        // The revision is taken before the request, so local edits made meanwhile make the check
        // fail and leave the shared state untouched.
        val revision = PreferenceSync.INSTANCE.getLocalRevision(context)
        val envelope = JSONObject().put(
            "resetSections",
            JSONArray().put("movieFavorites").put("seriesFavorites"),
        )
        val response = bootstrap.sendRequest("shared", envelope)
        val localSnapshot = response.optJSONObject("snapshot")
            ?: error("Paired favourite reset has no snapshot")
        check(PreferenceSync.INSTANCE.commitIfRevisionMatches(context, revision, localSnapshot)) {
            "Local favourites changed during paired reset"
        }
        // commit() writes synchronously, so the new state is stored before reset returns.
        context
            .getSharedPreferences("mooda_paired_shared_state", Context.MODE_PRIVATE)
            .edit()
            .putString("issuer", session.issuer)
            .putString("baseline", localSnapshot.toString())
            .putString("hash", response.optString("hash"))
            .putBoolean("active", true)
            .commit()
    }
}
