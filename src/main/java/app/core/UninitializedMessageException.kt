package app.core

/** Stands in for a VLC content failure that came without a cause; code is the failure's code. */
class UninitializedMessageException(val code: Int) : RuntimeException("VLC content failure without a cause ($code)")
