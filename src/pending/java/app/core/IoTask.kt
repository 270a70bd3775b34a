/*
 * Runs a FetchBlock, built from the data source and screen, on the IO dispatcher.
 */
package app.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class IoTask(
    private val source: DataSource,
    private val screen: ScreenController
) {
    suspend fun run() = withContext(Dispatchers.IO, FetchBlock(source, screen, null))
}
