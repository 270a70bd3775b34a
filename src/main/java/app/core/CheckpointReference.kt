package app.core

/** A bound reference to the reporter's checkpoint, the event counter that takes a category and an event. */
class CheckpointReference(
    arity: Int,
    receiver: Any,
    owner: Class<*>,
    name: String,
    signature: String,
    val variant: Int
) : yp(arity, owner, receiver, name, signature), CheckpointInvoker {
    override fun invoke(category: String, event: String) {
        PlaybackErrorReporter.countEvent(category, event)
    }
}
