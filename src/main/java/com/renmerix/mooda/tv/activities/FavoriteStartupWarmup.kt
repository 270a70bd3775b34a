/*
 * Startup step that only loads the live favorites and waits for that.
 */
package com.renmerix.mooda.tv.activities

internal suspend fun MainActivity.favoriteStartupWarmup() {
    loadLiveFavorites()
}
