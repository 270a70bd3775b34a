/*
 * Fetches panel account info for the profile screen, then hands the result to the main thread.
 * Pairing credentials stored on the device take priority. If none are stored, the native default
 * API URL and the fragment's own username and password are used. A response, its body when
 * successful, and a device identity are passed to ProfileUpdateJob. The identity is built only
 * when that body is non-null. Any other exception goes to FragmentRefresher instead.
 */
package app.core

import android.content.Context
import android.util.Log
import com.renmerix.mooda.tv.utils.NativeUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * @param context - The context used to read the stored credentials
 * @param profileParams - The calling fragment, ProfileFragment
 */
suspend fun loadProfile(context: Context, profileParams: ProfileFragment) {
    try {
        val secureCredentials = PairingCredentialStore.loadCredentials(context)
        val apiUrl = secureCredentials?.serverUrl ?: NativeUtils.getApiUrl()
        val api = RetrofitProvider.getApi(apiUrl)
        // The fragment supplies the login only when no stored credentials exist.
        val username = secureCredentials?.username ?: profileParams.username
        val password = secureCredentials?.password ?: profileParams.password
        val response = api.getPanelInfo(username, password)
        // A non-2xx response still reaches ProfileUpdateJob, with null data and identity but the
        // response itself.
        val data = if (response.isSuccessful) response.body() else null
        val identity = data?.let { AppUtils2.buildDeviceIdentity(context) }
        withContext(Dispatchers.Main, ProfileUpdateJob(profileParams, data, identity, response, null) as suspend CoroutineScope.() -> Unit)
    } catch (exc: CancellationException) {
        // Rethrown so that cancelling the caller's coroutine is not reported as a failed request.
        throw exc
    } catch (error: Exception) {
        Log.w("ProfileFragment", "Profile request failed: ${error.javaClass.simpleName}")
        withContext(Dispatchers.Main, FragmentRefresher(profileParams, null) as suspend CoroutineScope.() -> Unit)
    }
}
