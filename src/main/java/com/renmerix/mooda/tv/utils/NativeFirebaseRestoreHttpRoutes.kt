/*
 * Decides whether a restore HTTP path is allowed for an operation code. It asks native code when
 * the library loaded and otherwise matches fixed regular expressions.
 */
package com.renmerix.mooda.tv.utils

object NativeFirebaseRestoreHttpRoutes {
    fun isAllowed(operation: Int, path: String): Boolean = if (nativeLoaded) {
        classifyNative(path, operation) != 0
    } else when (operation) {
        0 -> path.matches(Regex("/v1/pairing-source-reattach/requests(?:/[a-f0-9]{32}/(?:approval-status|redeem|approve))?"))
        1 -> path.matches(Regex("(?:devices/[a-f0-9]{12}|devicePairingV1/(?:installations/[A-Za-z0-9_-]{1,128}|sessions/[A-Za-z0-9_-]{1,128}|(?:sessions|sourceConfigs)/[A-Za-z0-9_-]{1,128}/[a-f0-9]{64}|linksByMac/[a-f0-9]{12}))"))
        else -> throw IllegalArgumentException("Unknown restore HTTP operation")
    }

    /**
     * A failed load is recorded instead of thrown, which keeps the regex branch usable.
     */
    private val nativeLoaded: Boolean = try {
        System.loadLibrary("mooda-native")
        true
    } catch (_: UnsatisfiedLinkError) {
        false
    } catch (_: SecurityException) {
        false
    }

    private external fun classifyNative(path: String, operation: Int): Int
}
