/*
 * PairingAction packs several unrelated zero-argument actions into one Function0, with the integer
 * branch choosing which one runs and the four untyped slots cast to whatever that branch needs.
 * The branches cover: checking a pairing state hash before signing out, recording dashboard focus
 * before an item click, two Boolean visibility checks, filtering and sorting films, moving a
 * trailer player into a fragment, superseding a stored restore state under a lock, and validating
 * a split reset intent that is then either returned as already applied or saved anew. Every failed
 * check throws IllegalStateException.
 */
package app.core

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.ensureActive
import org.json.JSONObject
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import app.core.TrailerManager as PlayerHolder

/**
 * Zero-argument action whose work is selected by [branch].
 */
class PairingAction(val first: Any?, val second: Any?, val third: Any?, val fourth: Any?, val branch: Int) : Function0<Any> {
    /**
     * Each branch casts first through fourth to its own types, so a slot of the wrong type throws
     * ClassCastException, and any branch value not listed falls into the else case.
     */
    override fun invoke(): Any = when (branch) {
        0 -> {
        // The serialized manager state must equal secondHash, otherwise the branch throws before
        // any sign-out.
        val current = (first as DevicePairingManager).serializeState(false)
        val expected = second as SplitCleanup
        if (current != expected.secondHash) throw IllegalStateException("Check failed.")
        // A null expected user skips the auth checks, so only the state hash is verified.
        val expectedUser = third as FirebaseUser?
        if (expectedUser != null) {
            val auth = fourth as FirebaseAuth?
            if (auth == null) throw IllegalStateException("Required value was null.")
            if (
                auth.currentUser != expectedUser ||
                DevicePairingManager.digestOf(expectedUser) != expected.thirdHash
            ) {
                throw IllegalStateException("Check failed.")
            }
            // Sign-out happens only when the signed-in user equals the expected user and that
            // user's digest matches thirdHash.
            auth.signOut()
        }
        Unit
    }

        1 -> {
        // This is the index, in the dashboard's outer list, of the row that holds the nested list,
        // or -1 when that list has no View parent.
        val holder = first as ChannelViewHolder3
        val pos = (holder.recyclerView.parent as? View)?.let { p ->
            (second as DashboardFragment).recyclerView!!.getChildAdapterPosition(p)
        } ?: -1
        val cardVH = third as CardViewHolder
        // Focus is saved only for outer rows at index 2 or later whose card is still bound. For
        // example, row 3 and card 5 store the anchor (rowKey, 3, 5) and savedColumns[rowKey] = 5.
        // The click is dispatched either way.
        if (pos >= 2 && cardVH.bindingAdapterPosition >= 0) {
            (second as DashboardFragment).gridHelper = DashboardFocusAnchor(holder.rowKey, pos, cardVH.bindingAdapterPosition)
            holder.rowKey?.let { (second as DashboardFragment).savedColumns[it] = cardVH.bindingAdapterPosition }
        }
        DashboardFragment.onItemClick(second as DashboardFragment, fourth as MediaItem2)
        Unit
    }

        // The result is true only when the view is current for the tag, the panel is expanded and
        // the current series id equals fourth, so a null fourth matches a null id.
        2 -> ((first as ModernSeriesFragment).isCurrentView(second as View, third as String) && (first as ModernSeriesFragment).expanded && (first as ModernSeriesFragment).currentItem2?.getSeriesId() == fourth as Int?) as Any

        3 -> {
            // The result is a new filtered list and the input is left untouched. ensureActive runs
            // at indices 0, 512, 1024 and so on, so cancellation is noticed at most 512 items
            // late.
            val list = mutableListOf<Film>()

            (first as List<Film>).forEachIndexed { index, f ->

                if (index % 512 == 0) (second as CoroutineContext).ensureActive()
                // A blank query disables the text filter. Otherwise the raw query must appear in
                // the normalized title, so it needs to be in the same normalized form.
                val query = third as String
                if (query.isNotBlank()) {
                    // Search query filter
                    val normalizedName = UiUtils2.normalizeForSearch(f.title)
                    if (!normalizedName.contains(query)) {
                        return@forEachIndexed
                    }
                }

                // Language determination
                val nameUpper = f.title.uppercase()
                // Tags are matched on the uppercased title, so "(tr)" counts too. A title can
                // carry both tags, and then "OTHER" rejects it.
                val isTr = nameUpper.contains("(TR)") || nameUpper.contains("🇹🇷")
                val isDe = nameUpper.contains("(DE)") || nameUpper.contains("🇩🇪")

                // Any language value other than the three listed applies no restriction.
                val filter = fourth as VodSearchFilters

                // Language filter
                when (filter.language) {
                    "TR" -> if (!isTr) return@forEachIndexed
                    "DE" -> if (!isDe) return@forEachIndexed
                    "OTHER" -> if (isTr || isDe) return@forEachIndexed
                    // any other value - no restriction
                }

                // Genre filter
                if (filter.genre != "ALL") {
                    // A genre field that is null or has no genres is matched as an empty string.
                    val genreString = f.genre?.takeIf { GenreNormalizer.hasGenres(it) } ?: ""
                    if (!GenreNormalizer.matchesGenre(filter.genre, genreString)) {
                        return@forEachIndexed
                    }
                }

                // Year filter
                if (filter.minimumYear > 0) {
                    // A release date that cannot be parsed counts as year 0, so it fails any
                    // positive minimum.
                    val year = ParseUtils.parseYear(f.releaseDate) ?: 0
                    if (year < filter.minimumYear) {
                        return@forEachIndexed
                    }
                }

                // Rating filter
                if (filter.minimumRating > 0.0) {
                    // Because this filter runs only for a positive minimum, a minimum of 0 keeps
                    // films with unparsable ratings.
                    val rating = ParseUtils.parseRating(f.rating)
                    if (rating < filter.minimumRating) {
                        return@forEachIndexed
                    }
                }

                list.add(f)
            }

            // Sorting is by lowercased root-locale title and is stable, so equal titles keep their
            // filter order.
            if (list.size > 1) {
                list.sortBy { it.title.lowercase(Locale.ROOT) }
            }
            list
        }

        // This returns true only when the view is active, details are shown, the selected category
        // equals third and the current film id equals fourth.
        4 -> ((first as ModernVodFragment).isViewActive(second as View) && (first as ModernVodFragment).detailsVisible && (first as ModernVodFragment).selectedCategory == third as String? && (first as ModernVodFragment).currentFilm2?.id == fourth as Int?) as Any

        // The swap runs only while the trailer frame still has a parent. It detaches the frame,
        // hands the ExoPlayer to the fragment's view, clears the other PlayerView, shows the
        // trailer and focuses the button. The back handler is cleared in both cases.
        5 -> {
            (first as FrameLayout).parent?.let {
                (it as? ViewGroup)?.removeView(first as FrameLayout)
                (second as ModernVodFragment).playerView!!.player = third as ExoPlayer
                (fourth as PlayerView).player = null
                (second as ModernVodFragment).trailerContainer!!.visibility = View.VISIBLE
                (second as ModernVodFragment).posterImage!!.alpha = 0f
                (second as ModernVodFragment).trailerContainer!!.bringToFront()
                (second as ModernVodFragment).actionButton!!.requestFocus()
                PlayerHolder.player = third as ExoPlayer
            }
            (second as ModernVodFragment).backHandler = null
            Unit
        }

        // Holding RestoreStore.lock for the whole branch keeps the read, the compare and the write
        // from interleaving with other holders of the lock.
        6 -> synchronized(RestoreStore.lock) {
        val store = first as RestoreStore
        val fingerprint = second as JSONObject
        val operation = third as SplitResetScope
        val superseding = fourth as JSONObject
        val current = store.readState()
            ?: throw IllegalStateException("Required value was null.")
        val budget = JsonCompareOptions()
        budget.limit = 512
        // The stored state must deep-equal the fingerprint, with a limit of 512, and the guard
        // must be idle.
        if (!JsonComparison.deepEquals(budget, current, fingerprint, 0) || store.guard.isBusy()) {
            throw IllegalStateException("Check failed.")
        }
        // A pending fence blocks the write unless it belongs to the operation's session. No fence,
        // or a matching session, lets the write proceed.
        val fence = store.context.getSharedPreferences("pairing_source_restore_fence_v1", 0)
        if (
            fence.getBoolean("pending", false) &&
            fence.getString("session", null) != operation.scope.fields["sessionId"]
        ) {
            throw IllegalStateException("Check failed.")
        }
        // The superseded record is written before the fence is cleared, so a failed commit throws
        // after the state has already changed.
        store.writeState(
            JSONObject()
                .put("version", 1)
                .put("phase", "SUPERSEDED")
                .put("binding", superseding)
                .put("resetOperation", operation.tag)
        )
        if (
            fence.getBoolean("pending", false) &&
            !fence.edit().putBoolean("pending", false).remove("session").commit()
        ) {
            throw IllegalStateException("Check failed.")
        }
        Unit
    }

        else -> {
            // This default branch handles split reset. It checks the stored intent against the
            // operation, records a predecessor if none exists, and then returns either the already
            // recovered intent or a newly saved one.
            val state = (first as PairingManager2).prover
            val expected = second as SplitResetIntent
            val operation = third as SplitResetScope
            val proof = fourth as ValueHolder4
            val protocol = 8L
            val activation = 13L
            // Round-tripping through JSON runs before and after the predecessor step, so an intent
            // that cannot survive serialization aborts the branch.
            val verifyExpected = { a.PairingStore.fromJson(a.PairingStore.toJson(expected)) }
            synchronized(a.PairingStore.LOCK) {
                a.PairingStore.checkNotMainThread()
                verifyExpected()
                // The intent needs resetInfo, and splitOffsets[1] must be 8 or 13.
                if (
                    expected.resetInfo == null ||
                    expected.splitOffsets[1] !in listOf(protocol, activation)
                ) {
                    throw IllegalStateException("Check failed.")
                }
                // The operation must be different from the expected intent: its name and tag must
                // differ from expected's key and path, while its key must equal expected's name.
                if (
                    expected.key == operation.name ||
                    expected.name != operation.key ||
                    expected.path == operation.tag
                ) {
                    throw IllegalStateException("Check failed.")
                }
                // The operation must come from a different session than the expected intent's
                // source.
                if (
                    expected.source.fields["sessionId"] ==
                    operation.scope.fields["sessionId"]
                ) {
                    throw IllegalStateException("Check failed.")
                }
                // getValue throws if the field is missing, and the check is strict, so equal
                // values such as 100 and 100 fail.
                if (
                    (operation.scope.fields.getValue("grantCreatedAt") as Number).toLong() <=
                    (expected.source.fields.getValue("grantCreatedAt") as Number).toLong()
                ) {
                    throw IllegalStateException("Check failed.")
                }
                if (
                    (operation.scope.fields.getValue("grantApprovedAt") as Number).toLong() <=
                    (expected.source.fields.getValue("grantApprovedAt") as Number).toLong()
                ) {
                    throw IllegalStateException("Check failed.")
                }
                // A current recovered intent is required before any predecessor work starts.
                val recovered = state.current()
                    ?: throw IllegalStateException("Required value was null.")
                val current = state.readPredecessor(operation)
                if (current == null) {
                    state.checkConsistent(expected)
                    val directory = state.noBackupDir
                    val recoveryKeys = directory.listFiles()
                        ?.count {
                            it.name.startsWith("pairing_split_reset_predecessor_") &&
                                it.name.endsWith(".json")
                        }
                        ?: 0
                    // Fewer than 128 predecessor files may exist. If the listing returns null, the
                    // count is 0.
                    check(recoveryKeys < 128)
                    val marker = state.predecessorFile(operation)
                    val envelope = JSONObject()
                        .put("version", 1)
                        .put("target", a.PairingStore.identityJson(operation))
                        .put("previous", a.PairingStore.toJson(expected))
                    // The UTF-8 envelope may be at most 65536 bytes.
                    val bytes = envelope.toString().toByteArray(Charsets.UTF_8)
                    check(bytes.size <= 65536)
                    val stream = marker.startWrite()
                    try {
                        stream.write(bytes)
                        marker.finishWrite(stream)
                    } catch (e: Exception) {
                        // A failed write is abandoned through failWrite and the error is rethrown.
                        marker.failWrite(stream)
                        throw e
                    }
                } else {
                    // An existing predecessor must deep-equal the expected intent.
                    val budget = JsonCompareOptions()
                    budget.limit = 512
                    check(
                        JsonComparison.deepEquals(
                            budget,
                            a.PairingStore.toJson(current),
                            a.PairingStore.toJson(expected),
                            0
                        )
                    )
                }
                verifyExpected()
                // A recovered intent that already carries the operation's name counts as applied.
                // It is returned without saving, but only if its tag, key and source fields match.
                if (recovered.key == operation.name) {
                    check(
                        recovered.path == operation.tag &&
                            recovered.name == operation.key
                    )
                    val budget = JsonCompareOptions()
                    budget.limit = 512
                    check(
                        JsonComparison.deepEquals(
                            budget,
                            JSONObject(recovered.source.fields),
                            JSONObject(operation.scope.fields),
                            0
                        )
                    )
                    recovered
                } else {
                    state.checkConsistent(expected)
                    val address = LongArray(16)
                    address[0] = 1
                    // The holder carries the reset's issue time.
                    val issuedAt = (proof.value as Number).toLong()
                    val binding = LongArray(9)
                    binding[0] = 1
                    // issuedAt must be at least 1 and below 9007199254740991.
                    check(issuedAt in 1 until 9007199254740991L)
                    val result = SplitResetIntent(
                        operation.name,
                        operation.tag,
                        operation.key,
                        operation.scope,
                        CryptoUtils.randomToken(16),
                        issuedAt,
                        0L,
                        issuedAt,
                        address,
                        binding,
                        false,
                        null
                    )
                    // The new intent, with a fresh 16-byte-length token, is saved before it is
                    // returned.
                    state.save(result)
                    result
                }
            }
        }
    }
}
