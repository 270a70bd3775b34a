package app.core

/** A mutable count shared with a posted task, such as the focus attempts still left (FocusScrollRunnable). */
class IntHolder @JvmOverloads constructor(@JvmField var retries: Int = 0)
