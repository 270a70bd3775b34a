package app.core

/** A mutable count shared with a posted task, such as the focus attempts still left. */
class IntHolder @JvmOverloads constructor(@JvmField var limit: Int = 0)
