package app.core

import android.content.Context

/**
 * Applies each theme update through the context captured at construction: the pack's assets are
 * downloaded and installed.
 */
internal class ContextCoroutine(private val context: Context) {
    suspend operator fun invoke(data: Pack) {
        ThemePackManager.fetch2(context, data)
    }
}
