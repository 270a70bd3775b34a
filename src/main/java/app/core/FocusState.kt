package app.core

/** How one focus restore on the series rows ended (SeriesCategoryAdapter.restoreFocus). */
enum class FocusState {
    // The poster took focus.
    FOCUSED,
    // Focus went elsewhere meanwhile, so it is left there.
    USER_MOVED,
    // The row or the poster could not be reached.
    UNAVAILABLE,
    // No category holds any series yet.
    NO_DATA
}
