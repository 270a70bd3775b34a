package app.core

/** Stands in for a live VLC failure that came without a cause, so a report always has one. */
class UnspecifiedException : RuntimeException("VLC live failure without a cause")
