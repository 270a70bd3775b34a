/*
 * Fetches live categories with the stored server and credentials and hands the result, or any
 * thrown exception, to loadLastWatchedChannel on the main thread.
 */
package com.renmerix.mooda.tv.activities

import app.core.RetrofitProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainActivity.loadLastWatchedChannel5() {
    try {
        val retrofit = RetrofitProvider.getApi(serverUrl)
        val catRes = retrofit.getCategories(username, password, "get_live_categories")
        // A failed response or one with no body calls neither overload.
        if (catRes.isSuccessful && catRes.body() != null) {
            val categories = catRes.body()!!
            withContext(Dispatchers.Main) { loadLastWatchedChannel(categories) }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { loadLastWatchedChannel(e) }
    }
}
