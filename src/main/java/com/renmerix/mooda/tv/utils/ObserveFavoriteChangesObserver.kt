/*
 * Ties a subscription to a lifecycle. onStart passes source to factory and keeps the returned
 * AutoCloseable, onStop closes it, and onDestroy also unregisters the observer.
 */
package com.renmerix.mooda.tv.utils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class ObserveFavoriteChangesObserver(
    private val factory: (() -> Unit) -> Any?,
    private val source: () -> Unit,
) : DefaultLifecycleObserver {
    private var closeable: AutoCloseable? = null

    override fun onDestroy(owner: LifecycleOwner) {
        onStop(owner)
        owner.lifecycle.removeObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        // Closing any previous handle first keeps a repeated onStart from leaving two
        // subscriptions open.
        closeable?.close()
        // The cast throws ClassCastException if factory returns a non-null value that is not
        // AutoCloseable.
        closeable = factory.invoke(source) as AutoCloseable?
    }

    override fun onStop(owner: LifecycleOwner) {
        closeable?.close()
        closeable = null
    }
}
