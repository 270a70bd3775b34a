package app.core

/** Counts one named event of a category (the checkpoints of VLC playback and teardown). */
fun interface CheckpointInvoker {
    fun invoke(category: String, event: String)
}
