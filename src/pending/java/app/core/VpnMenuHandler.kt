/*
 * Each kind gives p1 a different type. Kind 1 turns a VPN configuration result into a connection
 * or an endpoint chooser. Kind 0 and kind 3 hand their argument to a runnable on the UI thread.
 * Any other kind reads p1 as a number and starts a catalogue load from stored credentials.
 */
package app.core

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.activities.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Callbacks of [SettingsFragment]; [kind] selects which one runs.
 */
internal class VpnMenuHandler(
    private val fragment: SettingsFragment,
    private val kind: Int,
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        val host = fragment
        // A p1 of the wrong type for the kind throws ClassCastException at the cast.
        return when (kind) {
        3 -> {
            val view = p1 as android.view.View?
            view?.post(ViewTaskRunnable(view, 1))
            Unit
        }
        1 -> {
            @Suppress("UNCHECKED_CAST")
            val result = p1 as kotlin.Result<VpnConfiguration>
            // A detached fragment ignores the result, since getString and requireContext need an
            // attached fragment.
            if (host.isAdded) {
                result.onSuccess { config ->
                    val credentials = host.activity.let { it as? MainActivity }?.let { activity ->
                        val username = activity.username?.takeIf { it.isNotBlank() }
                        val password = activity.password?.takeIf { it.isNotBlank() }
                        if (username != null && password != null) {
                            SelectedItem(username, password)
                        } else {
                            null
                        }
                    }
                    if (credentials == null) {
                        host.updateSecureConnectionState(host.getString(R.string.settings_secure_connection_unavailable))
                    } else {
                        val endpoints = config.endpoints
                        // An empty endpoint list also takes this branch, showing a chooser with no
                        // items.
                        if (endpoints.size != 1) {
                            val context = host.requireContext()
                            val builder = ThemedDialogBuilder(context)
                            builder.setTitle(R.string.settings_secure_connection_choose)
                            val choices = config.endpoints
                            builder.setItems(
                                choices.map {
                                    "VPN ${it.index + 1} (${it.host}:${it.port})"
                                }.toTypedArray(),
                                { _, which -> host.connectSecureConnection(config, choices[which], credentials) },
                            )
                            // Dismissing the chooser shows the current connection state again.
                            builder.setOnDismissListener { host.updateSecureConnectionState(null) }
                            builder.show()
                        } else {
                            // With exactly one endpoint, it connects at once without asking.
                            host.connectSecureConnection(config, endpoints.first(), credentials)
                        }
                    }
                }
                result.onFailure {
                    host.updateSecureConnectionState(host.getString(R.string.settings_secure_connection_unavailable))
                }
            }
            Unit
        }
        2 -> host.resolveScrollContainer(p1 as android.view.View)
        0 -> {
            val booleanValue = (p1 as Boolean)
            // If the fragment has no activity, the runnable is never posted.
            host.activity?.runOnUiThread(UiTaskRunnable(3, host, booleanValue))
            Unit
        }
        else -> {
            val intValue = (p1 as Number).toInt()
            // Values other than 0, 1 and 2 do nothing.
            when (intValue) {
                0 -> {
                    // Each branch reloads the stored credentials. A missing record or an empty
                    // username only shows a toast, but an empty password still proceeds.
                    val m = PairingCredentialStore.loadCredentials(host.requireContext())
                    val username = m?.username ?: ""
                    val password = m?.password ?: ""
                    if (m == null || username.isEmpty()) {
                        Toast.makeText(host.requireContext(), host.getString(R.string.settings_error_missing_credentials), Toast.LENGTH_SHORT).show()
                    } else {
                        // lifecycleScope cancels this load when the fragment's lifecycle is
                        // destroyed.
                        host.lifecycleScope.launch(Dispatchers.Main) { LiveTvLoader(host, m, username, password).load() }
                    }
                }
                1 -> {
                    val m = PairingCredentialStore.loadCredentials(host.requireContext())
                    val username = m?.username ?: ""
                    val password = m?.password ?: ""
                    if (m == null || username.isEmpty()) {
                        Toast.makeText(host.requireContext(), host.getString(R.string.settings_error_missing_credentials), Toast.LENGTH_SHORT).show()
                    } else {
                        // LoadMovieCategories is itself the coroutine body, unlike branch 0, which
                        // calls load() inside a lambda.
                        host.lifecycleScope.launch(Dispatchers.Main, block = LoadMovieCategories(host, m, username, password))
                    }
                }
                2 -> {
                    val m = PairingCredentialStore.loadCredentials(host.requireContext())
                    val username = m?.username ?: ""
                    val password = m?.password ?: ""
                    if (m == null || username.isEmpty()) {
                        Toast.makeText(host.requireContext(), host.getString(R.string.settings_error_missing_credentials), Toast.LENGTH_SHORT).show()
                    } else {
                        host.lifecycleScope.launch(Dispatchers.Main, block = SeriesLoader(host, m, username, password))
                    }
                }
            }
            Unit
        }
        }
    }
}
