/*
 * Runs a text fetch for the input with the stored credentials on the IO dispatcher and returns its
 * result.
 */
package app.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TextLoader(
    private val repository: ApiService,
    private val request: Credentials
) : suspend (String) -> Any? {

    override suspend fun invoke(input: String): Any? =
        withContext(Dispatchers.IO, TextFetchTask(repository, request, input, null))
}
