package app.core

/** The steps of a split import, in the order they run. */
enum class ImportStep {
    DISCOVER,
    VERIFY_GRAPH,
    COMMIT
}
