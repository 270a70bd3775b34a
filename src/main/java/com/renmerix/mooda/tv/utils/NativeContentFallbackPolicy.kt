/*
 * Checks and advances a PlaybackSession in native code, and falls back to Kotlin results when the
 * library is not loaded or misbehaves. Both entry points pack the session as four longs
 * (generation, active, fallback, lastProgress). decodeState unpacks native output after range
 * checks. Any LinkageError or RuntimeException gives the fallback value.
 */
package com.renmerix.mooda.tv.utils

import app.core.FailureAction
import app.core.FailureDecision
import app.core.PlaybackSession

object NativeContentFallbackPolicy {
    fun resolveState(session: PlaybackSession?, identity: String): PlaybackSession {
        val absent = PlaybackSession(identity, 0L, false, false, 0L)
        // A stored session is kept only if its epoch equals identity, generation is positive,
        // lastProgress is non-negative and fallback implies active. For example, generation 0 or
        // fallback without active gives the absent state.
        val validSession = session?.takeIf {
            it.epoch == identity && it.generation > 0L && it.lastProgress >= 0L &&
                (!it.fallback || it.active)
        } ?: absent
        if (!NativeUtils.isNativeLoaded) return validSession
        // Native code receives the raw session, even one the Kotlin check rejected, and receives
        // the absent state only when session is null.
        val state = session ?: validSession
        return try {
            decodeState(
                identity = identity, output = beginNative(
                    longArrayOf(
                        state.generation, if (state.active) 1L else 0L,
                        if (state.fallback) 1L else 0L, state.lastProgress,
                    ),
                    session?.epoch.orEmpty(), identity,
                )
            )
        } catch (_: LinkageError) {
            validSession
        } catch (_: RuntimeException) {
            validSession
        }
    }

    fun applyEvent(
        current: PlaybackSession,
        eventId: Long,
        kind: Int,
        generation: Int,
        hasRemainingFallback: Boolean,
        nowElapsed: Long,
        length: Long,
        position: Long,
        duringLaunch: Boolean,
        firstPlayback: Boolean,
    ): FailureDecision {
        val loaded = NativeUtils.isNativeLoaded
        // malformed leaves current unchanged, uses action index 1 and has no cooldown, and every
        // failure path below returns it.
        val malformed = FailureDecision(current, FailureAction.values()[1], 0L)
        if (!loaded || current.generation <= 0L) return malformed
        return try {
            val output = evaluateNative(
                longArrayOf(
                    current.generation, if (current.active) 1L else 0L,
                    if (current.fallback) 1L else 0L, current.lastProgress,
                ),
                longArrayOf(
                    eventId, when (kind) {
                        // Only kinds 1 and 2 are encoded; any other kind throws here, and the
                        // RuntimeException catch returns malformed.
                        1 -> 1L; 2 -> 2L; else -> throw NullPointerException()
                    }, generation.toLong(), if (hasRemainingFallback) 1L else 0L, nowElapsed, length,
                    position, if (duringLaunch) 1L else 0L, if (firstPlayback) 1L else 0L,
                ),
            )
            // Output holds four state longs, then an action index in 0..2, then a non-negative
            // cooldown. A failed check throws IllegalStateException, so the result is malformed.
            check(output.size == 6 && output[4] in 0L..2L && output[5] >= 0L)
            FailureDecision(
                state = decodeState(current.epoch, output.copyOfRange(0, 4)),
                action = FailureAction.values()[output[4].toInt()], cooldown = output[5],
            )
        } catch (_: LinkageError) {
            malformed
        } catch (_: RuntimeException) {
            malformed
        }
    }

    private fun decodeState(identity: String, output: LongArray): PlaybackSession {
        // Zero generation passes here, although resolveState rejects it and applyEvent treats it
        // as absent; active and fallback must each be 0 or 1.
        check(output.size == 4 && output[0] >= 0L && output[1] in 0L..1L && output[2] in 0L..1L && output[3] >= 0L)
        // Fallback may be set only when active is set, the same rule resolveState applies to
        // stored sessions.
        check(output[2] == 0L || output[1] == 1L)
        return PlaybackSession(identity, output[0], output[1] == 1L, output[2] == 1L, output[3])
    }

    private external fun beginNative(
        state: LongArray,
        currentIdentity: String,
        nextIdentity: String,
    ): LongArray

    private external fun evaluateNative(
        state: LongArray,
        event: LongArray,
    ): LongArray
}
