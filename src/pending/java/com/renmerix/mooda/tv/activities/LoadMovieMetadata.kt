/*
 * Loads VOD details for the activity's movieId from the paired server and passes their info to
 * loadMovieMetadataUi on the main thread. Missing credentials, a failed response or any exception
 * is only logged, and the views are left as they were.
 */
package com.renmerix.mooda.tv.activities

import android.util.Log
import app.core.PairingCredentialStore
import app.core.RetrofitProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun MoviePlayerActivity.loadMovieMetadata() {
    try {
        val savedCredentials = PairingCredentialStore.loadSecureCredentials(this)
        // A null credential store result turns every field into an empty string, so the check
        // below also covers that case.
        val username = savedCredentials?.username.orEmpty()
        val password = savedCredentials?.password.orEmpty()
        val serverUrl = savedCredentials?.serverUrl.orEmpty()

        if (username.isNotEmpty() && password.isNotEmpty()) {
            val api = RetrofitProvider.createApi(
                baseUrl = serverUrl,
                cache = RetrofitProvider.apiCache,
                okHttpClient = RetrofitProvider.httpClient
            )

            val response = api.getVodInfo(username, password, "get_vod_info", movieId.toString())

            if (response.isSuccessful) {
                val data = response.body()
                val artworkInfo = data?.getInfo()

                // Only the view binding switches to Main; the request itself runs on the caller's
                // dispatcher.
                withContext(Dispatchers.Main) {
                    loadMovieMetadataUi(artworkInfo)
                }
            } else {
                Log.e("MoviePlayerActivity", "API: Request failed with code ${response.code()}")
            }
        } else {
            Log.e("MoviePlayerActivity", "API: Username or password is empty!")
        }

    } catch (e: Exception) {
        Log.e("MoviePlayerActivity", "Error loading metadata from API", e)
    }
}
