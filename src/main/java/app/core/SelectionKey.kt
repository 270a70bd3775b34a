package app.core

// What a dashboard row selection points at: the kind of item (movie, series, channel) and its
// position; equal keys mean the same item was pressed again
data class SelectionKey(val category: String, val position: Int)
