package com.renmerix.mooda.tv.activities

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** The rules the players' handoff to VLC rests on: re-checks after release, teardown order. */
class VlcHandoffTest {

    @Test
    fun fallbackHandoffResumesAtThePositionOnlyWhileStillActive() {
        val steps = ArrayList<String>()
        SeriesVlcFallbackHandoff.performHandoff(42_000L, { true }, { steps += "detach" }, { steps += "release" }) {
            steps += "resume $it"
        }
        assertEquals(listOf("detach", "release", "resume 42000"), steps)

        // Closed while the old engine was being released: nothing is resumed.
        var active = true
        steps.clear()
        SeriesVlcFallbackHandoff.performHandoff(1L, { active }, { steps += "detach" }, { active = false }) {
            steps += "resume"
        }
        assertEquals(listOf("detach"), steps)
    }

    @Test
    fun liveHandoffStartsNoEngineWhenSupersededDuringRelease() = runBlocking {
        var current = true
        var started = false
        val handedOff = LiveEngineHandoffGate.run({ current }, { current = false }, { started = true })
        assertFalse(handedOff)
        assertFalse(started)
    }

    @Test
    fun retainedTeardownsRunInOrderAndLateOnesStillRun() = runBlocking {
        val gate = SeriesVlcTeardownGate()
        val order = ArrayList<String>()
        gate.retain { order += "first" }
        gate.retain {
            order += "second"
            // Queued while the gate drains: runs on the next pass.
            gate.pendingAction = { order += "late" }
        }
        gate.awaitPending()
        assertEquals(listOf("first", "second", "late"), order)
        assertEquals(null, gate.pendingAction)
    }

    @Test
    fun aTeardownThatWaitsOnTheGateRunsOnce() = runBlocking {
        val gate = SeriesVlcTeardownGate()
        var releases = 0
        // As the series player's VLC release (releaseVlcPlayer) first waits on the gate.
        gate.pendingAction = {
            gate.awaitPending()
            releases++
        }
        gate.awaitPending()
        assertEquals(1, releases)
    }
}
