/*
 * Wraps a DataSource3 as a body that can be read whole into Bytes or opened as a counted stream.
 * Every read or open wraps the source in a fresh CountingInputStream. getCount reports the count
 * of the stream returned by the latest openStream.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;

public final class StreamBody implements BodyReader {

    public final DataSource3 source;
    public CountingInputStream activeStream;

    public StreamBody(DataSource3 source) {
        this.source = source;
    }

    public static Bytes readBytes(DataSource3 dataSource) throws IOException {
        CountingInputStream stream = new CountingInputStream(dataSource);
        byte[] bytes = SideSheetEdge.readAllBytes(stream);
        // The byte count comes from the counting stream after it has been read to the end.
        return new Bytes(bytes, stream.count);
    }

    @Override
    public final Decoded toDecoded() {
        try {
            return StreamBody.readBytes(this.source);
        } catch (IOException e) {
            // The IOException is wrapped in an unchecked exception, so callers of toDecoded need
            // not catch it, unlike toDecodedChecked.
            throw new ConversionException("IOException converting stream to byte array: " + e.getMessage(), e, 0);
        }
    }

    @Override
    public final InputStream openStream() {
        CountingInputStream newStream = new CountingInputStream(this.source);
        this.activeStream = newStream;
        return newStream;
    }

    @Override
    public final int getCount() {
        // Throws NullPointerException if called before openStream, because activeStream is set
        // only there.
        return this.activeStream.count;
    }

    @Override
    public final Decoded toDecodedChecked() throws IOException {
        return StreamBody.readBytes(this.source);
    }
}
