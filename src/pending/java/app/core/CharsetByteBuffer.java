package app.core;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * A {@link ByteArrayOutputStream} that converts its bytes to a {@link String} using the charset of a
 * {@link LineReader}.
 */
public final class CharsetByteBuffer extends ByteArrayOutputStream {
  public final LineReader config;

  /**
   * Creates a new {@link CharsetByteBuffer}.
   *
   * @param config         Supplies the charset used to decode the buffer.
   * @param characterCount The initial capacity of the buffer in bytes.
   */
  public CharsetByteBuffer(LineReader config, int characterCount) {
    super(characterCount);
    this.config = config;
  }

  /**
   * Converts the buffer's bytes to a {@link String} using the charset of the {@link LineReader}.
   */
  @Override
  public String toString() {
    // Only one trailing \r is dropped, so bytes "ab\r" decode as "ab"; the buffer itself is
    // unchanged.
    int length = count;
    // Drop a trailing carriage return
    if (length > 0 && buf[length - 1] == '\r') {
      length = count - 1;
    }
    try {
      return new String(buf, 0, length, config.charset.name());
    } catch (UnsupportedEncodingException e) {
      // The name comes from a Charset instance the runtime already supports, so this is not
      // expected to throw.
      throw new AssertionError(e);
    }
  }
}
