/*
 * Holds a suspending call and the device id it is later run with.
 */
package app.core

internal class ScopedInvocation<T>(
    private val invocation: suspend (targetDeviceDbId: String) -> T,
    private val targetDeviceDbId: String
) {
    suspend fun run(): T {
        return invocation(targetDeviceDbId)
    }
}
