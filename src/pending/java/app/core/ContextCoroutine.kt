/*
 * Applies a received theme update through ThemePackManager with the held context.
 */
package app.core

import android.content.Context

internal class ContextCoroutine(private val context: Context) {
    suspend operator fun invoke(data: ThemeUpdate) {
        ThemePackManager.applyThemePack(context, data)
    }
}
