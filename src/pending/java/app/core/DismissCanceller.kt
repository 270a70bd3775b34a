package app.core

import android.content.DialogInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class DismissCanceller(
    private val listener: DismissHandler?,
    private val source: ResultListener2,
    private val scope: CoroutineScope
) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        // The listener is told before the scope is cancelled.
        listener?.onSourceDismissed(source)
        scope.cancel()
    }
}
