package app.core

private suspend fun delegateLoadMovie(fragment: ModernVodFragment, film: Film): Any? {
    // Passes back whatever loadMovieAsync yields, typed as Any?, unchanged.
    return ModernVodFragment.loadMovieAsync(fragment, film)
}
