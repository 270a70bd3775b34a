package app.core

/** Shared constant callbacks of the players. */
object PlaybackConstants {
    /** The colour of the edge swipe's level bar (SwipeBackGestureDetector's tracker): opaque white. */
    @JvmField
    val edgeCallback: () -> Int = { -1 }
}
