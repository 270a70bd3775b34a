package app.core

/**
 * How a trace run ended: [succeeded] once the target itself answered, [finished] when every round
 * ran within the time limit.
 */
class PairingResult(val succeeded: Boolean, val finished: Boolean)
