package app.core

/** Told by the watched-series store (Histogram kind 3) after its list changed and was saved. */
fun interface SeriesListener {
    fun onSeriesChanged()
}
