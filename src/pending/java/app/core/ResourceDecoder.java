/*
 * Builds a decoded frame of the given width and height from a data source. It reads raw bytes
 * directly when the resource is not compressed, and otherwise reads a list of bodies.
 */
package app.core;

import java.io.IOException;

public final class ResourceDecoder extends DecoderBase {

    public final boolean compressed;

    @Override
    public final Decoded createDecoder() throws IOException {
        Frame frame;
        if (!this.compressed) {
            // The source stream must be a ByteReaderStream here; any other type fails the cast.
            byte[] bytes = ((ByteReaderStream) this.source.stream).readBytes();
            frame = new Frame(4, this.width, this.height, new RawBytesBody(bytes, 0), 2);
        } else {
            // A single body is used as is; several are joined first.
            BodyList bodies = this.source.readBase();
            frame = bodies.count == 1
                    ? new Frame(3, this.width, this.height, bodies.get(0), 2)
                    : new Frame(4, this.width, this.height, BodyJoiner.join(bodies), 2);
        }
        return frame;
    }

    public ResourceDecoder(int width, int height, boolean compressed, DataSource3 source) {
        super(width, height, source);
        this.compressed = compressed;
    }
}
