package app.core

import java.io.Reader

/** Hands reads on to source and runs checkCancelled before each, so a long parse stops on cancel. */
class CancellableReader(private val source: Reader, private val checkCancelled: () -> Unit) : Reader() {
    override fun read(cbuf: CharArray, off: Int, len: Int): Int {
        checkCancelled()
        return source.read(cbuf, off, len)
    }

    override fun close() = source.close()
}
