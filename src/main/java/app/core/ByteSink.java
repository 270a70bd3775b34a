/*
 * Declares a byte channel contract: write slices, read into buffers, register a listener.
 */
package app.core;

public interface ByteSink {
    void writeBytes(byte[] bytes, int offset, int length);

    int readBytes(byte[] dst);

    void setListener(ByteSinkListener callback);
}
