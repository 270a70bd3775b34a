package app.core

/** The dashboard's shelves split by source: the film shelves and the series shelves. */
data class ShelfGroups(val movies: List<Shelf>, val series: List<Shelf>)
