package app.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The film and series filters: genre names in several languages, and "recently added". */
class VodFilterRulesTest {
    private fun film(added: String?) =
        Film(0, "F", "movie", 1, null, "7", 3.5, added, "1", "mp4", null, null)

    private fun series(lastModified: String?, added: String?) = Series(
        0, "S", 1, null, null, null, null, null, null, lastModified, null, 0f, null, null, null, "1", null, added, null, null
    )

    @Test
    fun genreSelectionMatchesSynonymsAndSkipsUnknown() {
        // A German or Turkish name selects the same genre as the English one in the film's list.
        assertTrue(GenreNormalizer.matchesGenre("Komödie", "Action, Comedy"))
        assertTrue(GenreNormalizer.matchesGenre("ALL", null))
        assertFalse(GenreNormalizer.matchesGenre("Drama", "Action / Comedy"))
        // "N/A" is no genre at all, not the genres "n" and "a".
        assertEquals(emptyList<String>(), GenreNormalizer.parseGenres("N/A"))
    }

    @Test
    fun recentlyAddedComparesTheAddedTime() {
        val sinceFilm = ThresholdPredicate(150L, 0)
        assertEquals(true, sinceFilm.invoke(film("200")))
        // A missing or unreadable value counts as 0.
        assertEquals(false, sinceFilm.invoke(film(null)))
        assertEquals(false, sinceFilm.invoke(film("soon")))
        // A series counts from the later of its last change and its addition.
        val sinceSeries = ThresholdPredicate(200L, 1)
        assertEquals(true, sinceSeries.invoke(series("100", "250")))
        assertEquals(false, sinceSeries.invoke(series("150", null)))
    }
}
