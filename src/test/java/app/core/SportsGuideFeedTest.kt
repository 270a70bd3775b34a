package app.core

import android.app.Application
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The sports guide's feed as the guide reads it (the plain path: no native library in tests). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SportsGuideFeedTest {
    private val feed = """
        {"schema": 1, "updatedAt": 1767225600, "sources": [{"status": "ok"}],
         "events": [
          {"id": "a", "start": 1767232800, "title": "  Derby ", "sport": "football", "broadcasters": ["S1", " ", "S2"],
           "score": {"state": "live", "home": 1, "away": 0, "minute": 200, "updatedAt": 1767234000, "source": "OpenLigaDB"}},
          {"id": "a", "start": 1767232800, "title": "Derby", "sport": "football"},
          {"id": "b", "start": 1767240000, "title": "Final", "sport": "tennis",
           "score": {"state": "finished", "home": 2, "away": 1, "updatedAt": 1767247200}},
          {"id": "c", "start": 5, "title": "Too early", "sport": "boxing"},
          {"id": "d", "start": 1767240000, "title": "   ", "sport": "boxing"}
         ]}
    """.trimIndent()

    @Test
    fun feedKeepsValidEventsOnceWithTheirScores() {
        val snapshot = SportsSnapshotParser.parseSportsSnapshot(feed)
        assertEquals(1767225600L, snapshot.updatedAt)
        assertEquals(false, snapshot.sourceFailed)
        // The duplicate (same id, start and title after trimming), the early start and the blank title are dropped
        assertEquals(listOf("a", "b"), snapshot.events.map { it.eventId })
        val derby = snapshot.events[0]
        assertEquals("Derby", derby.title)
        assertEquals(listOf("S1", "S2"), derby.broadcasters)
        // A live score keeps its goals; a minute outside 0..150 is dropped
        assertEquals(EpisodeDetails(1, 0, "live", null, 1767234000L, null, "OpenLigaDB"), derby.score)
        // A finished score without its finish time is dropped, the event stays
        assertNull(snapshot.events[1].score)
    }

    @Test
    fun eventEndsAndScoresShowAsTheGuideRules() {
        val derby = SportsSnapshotParser.parseSportsSnapshot(feed).events[0]
        // Live: the event runs until 15 minutes after the last update when that is past start + 3 h
        assertEquals(1767232800L + 10_800L, TvHelpers.endSecond(derby))
        assertSame(derby.score, TvHelpers.visibleStatus(derby, Instant.ofEpochSecond(1767234000L + 14_400L)))
        // A live score older than four hours no longer shows
        assertNull(TvHelpers.visibleStatus(derby, Instant.ofEpochSecond(1767234000L + 14_401L)))
        val final = derby.copyWith(EpisodeDetails(2, 1, "finished", null, 1767247200L, 1767247000L, ""))
        assertEquals(1767247000L, TvHelpers.endSecond(final))
        assertTrue(TvHelpers.visibleStatus(final, Instant.ofEpochSecond(1767247000L + 43_200L)) != null)
        assertNull(TvHelpers.visibleStatus(final, Instant.ofEpochSecond(1767247000L + 43_201L)))
    }

    private fun SportsEvent.copyWith(score: EpisodeDetails) =
        SportsEvent(eventId, start, title, competition, sport, language, broadcasters, sources, score)
}
