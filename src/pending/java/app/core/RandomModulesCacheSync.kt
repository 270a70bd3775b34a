/*
 * Loads an optional dashboard section under a cache key. A null API response becomes an
 * IOException.
 */
package app.core

import java.io.IOException

internal suspend fun DashboardFragment.cacheRandomModules() {
    loadOptionalSection("cached_random_modules") {
        api.getRandomMovies3()
            ?: throw IOException()
    }
}
