package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runs queued requests one at a time: params is the scope, context the consumer, helper the
 * channel and state the count of queued requests.
 */
class RequestActor {


    @JvmField
    var context: Any? = null
    @JvmField
    var helper: Any? = null
    @JvmField
    var params: Any? = null
    @JvmField
    var state: Any? = null

    /**
     * Several callers may offer at once, but only the caller that moves the counter from 0 starts
     * a drain coroutine. That coroutine keeps receiving until the counter returns to 0, so
     * requests are handled one at a time and in send order.
     */
    fun offer(b: BaseRequest) {
        val result = (helper as Channel<BaseRequest>).trySend(b)
        if (result.isClosed) {
            throw result.exceptionOrNull() ?: ClosedSendChannelException("Channel was closed normally")
        }
        check(result.isSuccess)
        val atomicInteger = state as AtomicInteger
        // The increment comes after a successful send, so the drainer never waits on a receive for
        // an element that was not sent.
        if (atomicInteger.getAndIncrement() == 0) {
            // Drains the queued requests one at a time until none remain.
            (params as CoroutineScope).launch {
                val queue = helper as Channel<BaseRequest>
                do {
                    (context as suspend (BaseRequest) -> Unit).invoke(queue.receive())
                } while (atomicInteger.decrementAndGet() != 0)
            }
        }
    }
}
