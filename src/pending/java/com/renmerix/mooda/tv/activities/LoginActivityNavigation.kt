/*
 * Thin suspending wrappers that the login activity uses for pairing readiness, the login request
 * and device registration, each returning its result untyped as Any?. Only device registration
 * changes dispatcher, and it runs on IO.
 */
package com.renmerix.mooda.tv.activities

import core.DeviceNetworkInfo
import app.core.DevicePairingManager
import app.core.HttpClients
import core.LoginService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LoginActivity.awaitPairingReady(): Any? {
    return DevicePairingManager.forContext(this).awaitReady()
}

internal suspend fun requestLoginResponse(loginService: LoginService, username: String, password: String): Any? {
    return loginService.login(username, password)
}

internal suspend fun LoginActivity.registerDeviceOnIo(deviceNetworkInfo: DeviceNetworkInfo): Any? {
    // Touches the shared HTTP client before switching to the IO dispatcher.
    HttpClients.client
    // MAC and IP are read before the dispatcher switch, so the IO block captures plain values.
    val deviceMacAddress = deviceNetworkInfo.macAddress
    val deviceIp = deviceNetworkInfo.ipAddress
    return withContext(
        Dispatchers.IO,
    ) { HttpClients.client.registerDevice(this@registerDeviceOnIo, deviceMacAddress, deviceIp) }
}
