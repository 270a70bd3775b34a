package app.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TextLoader(
    private val repository: ApiService,
    private val request: Credentials
) : suspend (String) -> Any? {

    /**
     * Runs the fetch on the IO dispatcher; the result is untyped: the series of category [input]
     * (get_series).
     */
    override suspend fun invoke(input: String): Any? =
        withContext(Dispatchers.IO) {
            val response = repository.getSeries(request.username, request.password, "get_series", input)
            if (response.isSuccessful) response.body().orEmpty() else throw java.io.IOException("HTTP " + response.code())
        }
}
