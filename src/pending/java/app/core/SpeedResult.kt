package app.core

/** One finished server test: the measured speed in Mbps and the ping in ms. */
data class SpeedResult(val server: SelectionEvent, val speed: Double, val ping: Int)
