package app.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The films of one category from the panel (get_vod_streams), the film twin of TextLoader. */
class IoQueryJob(
    private val repository: ApiService,
    private val request: Credentials
) : suspend (String) -> Any? {

    override suspend fun invoke(input: String): Any? = withContext(Dispatchers.IO) {
        val response = repository.getVodStreams(request.username, request.password, "get_vod_streams", input)
        if (response.isSuccessful) response.body().orEmpty() else throw java.io.IOException("HTTP " + response.code())
    }
}
