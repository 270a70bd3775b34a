package app.core

/**
 * How the remote-control tutorial was closed: run to its end, put off ("later"), or turned off
 * for good ("never").
 */
enum class DismissReason {
    COMPLETED,
    LATER,
    NEVER
}
