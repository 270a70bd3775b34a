package app.core

/**
 * The last item tapped on a touch screen (type and id), so a second tap on the same item can be
 * told from a first one.
 */
class SelectionTracker {
    var lastKey: Any? = null
}
