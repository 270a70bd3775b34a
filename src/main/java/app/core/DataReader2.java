/*
 * Declares int and short reads, a counted read into a caller buffer, and a skip; every one of them
 * may throw IOException.
 */
package app.core;

import java.io.IOException;

public interface DataReader2 {
    int readInt() throws IOException;

    short readShort() throws IOException;

    int readBytes(int length, byte[] buffer) throws IOException;

    long skip(final long n) throws IOException;
}
