/*
 * Declares native enrollment logic over long-array state: an event reducer plus boolean gates that
 * weigh state against durable values. The library loads on first access.
 */
package com.renmerix.mooda.tv.utils

object NativePairingSplitEnrollment {
    init {
        System.loadLibrary("mooda-native")
    }

    external fun admitCodeFree(packet: LongArray): Int
    external fun reduce(state: LongArray, event: LongArray): LongArray
    external fun canExecute(
        state: LongArray, command: LongArray, durableFence: Long,
        durableContext: Long, resetPending: Long,
    ): Boolean
    external fun canPersistReady(state: LongArray, currentRevision: Long, ownReportCommitted: Long): Boolean
    external fun isStoredReady(state: LongArray): Boolean
}
