package app.core

/** The speed shown last during one server's test (ProgressTask writes it on every tick). */
class ValueSample {
    @JvmField
    var value: Double = 0.0
}
