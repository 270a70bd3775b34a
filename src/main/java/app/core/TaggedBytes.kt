package app.core

/** One part of the recovery QR: its bytes and the tag that says how they were read (3 Base64, 4 UTF-8). */
class TaggedBytes(val tag: Int, val bytes: ByteArray)
