/*
 * Wraps a one-shot read of the devices node for the request's mac12 as a suspend function
 * returning its snapshot.
 */
package app.core

import com.google.firebase.database.DataSnapshot

internal class FetchBindingSnapshot(private val database: DevicePairingManager, private val request: DeviceIds) : suspend () -> DataSnapshot { override suspend operator fun invoke(): DataSnapshot = DevicePairingManager.awaitTask(database.devicesRef(request.mac12).get()) }
