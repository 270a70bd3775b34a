package app.core

/** One "remote <host> <port> [protocol]" line of a connection profile, as ValueMapper parses it. */
data class RemoteEndpoint(val host: String, val port: Int, val protocol: String)
