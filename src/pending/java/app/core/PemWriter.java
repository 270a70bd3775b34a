/*
 * Writes a certificate's bytes as PEM text to a StringWriter: a BEGIN line, the base64 form broken
 * into lines of up to 64 characters, and an END line, each ended by newLine. A reused 64-character
 * buffer holds each output line. Any exception, checked or not, is rethrown unchanged through
 * sneakyThrow.
 */
package app.core;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;

public final class PemWriter extends BufferedWriter {
    public final char[] lineBuffer = new char[64];

    public PemWriter(StringWriter stringWriter) {
        super(stringWriter);
        System.getProperty("line.separator");
    }

    public final void writePemCertificate(ByteArrayHolder byteArrayHolder) {
        try {
            write("-----BEGIN CERTIFICATE-----");
            newLine();
            List<Object> certs = byteArrayHolder.immutableEmpty;
            if (!certs.isEmpty()) {
                Iterator<Object> certificateIterator = certs.iterator();
                if (certificateIterator.hasNext()) {
                    CommonUtils.requireNull(certificateIterator.next());
                    throw null;
                }
                newLine();
            }
            Encoder base64Encoder = Base64Codec.ENCODER;
            byte[] certBytes = byteArrayHolder.bytes;
            // Presizes the stream to 4 characters per started 3-byte group; for example, 100 bytes
            // give (102 / 3) * 4 = 136.
            int len = ((certBytes.length + 2) / 3) * 4;
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(len);
            try {
                base64Encoder.encode(certBytes, certBytes.length, buffer);
            } catch (IOException e) {
                throw new RuntimeException("exception encoding base64 string: " + e);
            }
            byte[] encoded = buffer.toByteArray();
            int i = 0;
            while (i < encoded.length) {
                int n = 0;
                // Copies at most 64 characters, fewer on the last line; 136 characters come out as
                // lines of 64, 64 and 8.
                for (int i2 = 0; i2 != this.lineBuffer.length && i + i2 < encoded.length; i2++) {
                    n++;
                    this.lineBuffer[i2] = (char) encoded[i + i2];
                }
                write(this.lineBuffer, 0, n);
                newLine();
                i += n;
            }
            write("-----END CERTIFICATE-----");
            newLine();
        } catch (Throwable thrown) {
            // Rethrows the original throwable, such as an IOException from the underlying writer,
            // without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from the writer without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable leaves as it is; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
