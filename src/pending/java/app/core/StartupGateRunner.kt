package app.core

internal class StartupGateRunner(private val gate: Debouncer) {

    suspend fun run(value: () -> Any?): Any? {
        // The default session is set up before bootstrap runs the supplied value.
        gate.coordinator.establishDefaultSession()
        return gate.coordinator.bootstrap(value)
    }
}
