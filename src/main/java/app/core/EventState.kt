package app.core

/** What one VLC playback attempt has reported so far: playing, a video output, the end. */
class EventState {
    var playing = false
    var voutCount = 0
    var ended = false
}
