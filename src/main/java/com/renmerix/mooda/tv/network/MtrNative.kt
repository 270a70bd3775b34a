package com.renmerix.mooda.tv.network

import androidx.annotation.Keep

/**
 * JNI bridge to the mooda-mtr native library.
 */
@Keep
object MtrNative {
    /**
     * Loading happens on first access of the object. If the library is missing, that access fails
     * with a linkage error.
     */
    init {
        System.loadLibrary("mooda-mtr")
    }

    external fun probe(
        target: String,
        ttl: Int,
        timeoutMs: Int,
    ): String
}
