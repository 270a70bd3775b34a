package app.core

/** The content fallback policy's answer to a failure: the next session, the action and a cooldown in ms. */
class FailureDecision(val state: PlaybackSession, val action: FailureAction, val cooldown: Long)
