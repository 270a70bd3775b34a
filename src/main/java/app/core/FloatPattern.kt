package app.core

/** The decimal number strings the lenient float adapter accepts: sign, digits, fraction, exponent. */
object FloatPattern {
    val regex = Regex("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?")
}
