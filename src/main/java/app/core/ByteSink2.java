/*
 * Contract for a byte buffer written in chunks or single bytes, copied out from an offset, read as
 * text, sized and reset.
 */
package app.core;

public interface ByteSink2 {

    void write(byte[] buffer, int offset, int length);

    int readInto(int offset, byte[] buffer);

    void writeByte(byte value);

    String getText();

    int size();

    void reset();
}
