package app.core

import android.content.DialogInterface
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

// When the dialog closes, its lifecycle observer is removed and its coroutines are cancelled
class DismissCanceller(
    private val listener: Lifecycle?,
    private val source: LifecycleObserver,
    private val scope: CoroutineScope
) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        // The observer is removed before the scope is cancelled.
        listener?.removeObserver(source)
        scope.cancel()
    }
}
