/*
 * Maps current minutes to an archive offset in native code, and throws IllegalStateException when
 * the native library isn't loaded.
 */
package com.renmerix.mooda.tv.player

import com.renmerix.mooda.tv.utils.NativeUtils

object NativeTimeShiftPausePolicy {
    fun archiveOffset(currentMinutes: Int): Int {
        check(NativeUtils.isNativeLoaded()) { "Native playback policy unavailable" }
        return archiveOffsetNative(currentMinutes)
    }

    private external fun archiveOffsetNative(offset: Int): Int
}
