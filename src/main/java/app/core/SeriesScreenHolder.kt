package app.core

/** The series screen on display, for the parts that reach it from outside; cleared when its view goes. */
object SeriesScreenHolder {
    @JvmField
    var current: ModernSeriesFragment? = null
}
