/*
 * Declares one native planning call but loads no library of its own. Its initializer reads
 * NativeUtils.isNativeLoaded, which triggers that library's load, and throws when loading failed,
 * so the first use of this object fails instead of reaching an unbound external function.
 */
package com.renmerix.mooda.tv.utils

internal object PairedPlan07aNative {
    init {
        if (!NativeUtils.isNativeLoaded) {
            throw IllegalStateException("07a existing native loader unavailable")
        }
    }

    external fun planNative(
        present: BooleanArray,
        oldOffsets: IntArray,
        oldIds: LongArray,
        oldSources: IntArray,
        currentOffsets: IntArray,
        currentIds: LongArray,
        currentSources: IntArray,
    ): LongArray?
}
