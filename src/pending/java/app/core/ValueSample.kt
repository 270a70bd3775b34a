package app.core

/** The speed shown while a test runs, updated by each ProgressTask step. */
class ValueSample {
    @JvmField
    var value: Double = 0.0
}
