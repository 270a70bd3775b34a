package app.core

/** The date window of a dashboard module (ThresholdFilter): whether a timestamp in epoch seconds lies in it. */
fun interface DateFilter {
    fun accepts(seconds: Long): Boolean
}
