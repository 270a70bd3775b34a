/*
 * Writes one device's identifiers to the node that devicesRef returns for its mac12, stamping the
 * record with a registration time, and suspends until awaitTask reports that the write has
 * finished.
 */
package app.core

import kotlin.coroutines.jvm.internal.SuspendLambda

import com.google.firebase.database.ServerValue

private class PairingMetadataWriter(
    private val manager: DevicePairingManager,
    private val metadata: DeviceIds
) : SuspendLambda(1), ValueFunction {
    override suspend fun invoke(): Any? {
        return DevicePairingManager.awaitTask(
            manager
                .devicesRef(
                    metadata.mac12
                ).setValue(
                    mapOf(
                        "mac12" to metadata.mac12,
                        "id16" to metadata.id16,
                        "drmId" to metadata.drmFull,
                        "registeredAt" to ServerValue.TIMESTAMP
                    )
                )
        )
    }
}
