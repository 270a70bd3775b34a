package app.core

// The outcome of one server in a run over all servers: speed in Mbps and ping in ms
data class SpeedResult(val server: SelectionEvent, val speed: Double, val ping: Int)
