/*
 * Contract for reading an image's type and orientation from either a stream or a ByteBuffer, with
 * types given as Glide's ImageType.
 */
package app.core;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public interface ImageHeaderParser {
   com.bumptech.glide.load.ImageHeaderParser.ImageType getTypeFromStream(InputStream inputStream) throws IOException;

   com.bumptech.glide.load.ImageHeaderParser.ImageType getTypeFromBuffer(ByteBuffer byteBuffer) throws IOException;

   /**
    * The ArrayPool supplies reusable scratch byte arrays while reading.
    */
   int getOrientationFromStream(InputStream inputStream, ArrayPool arrayPool) throws IOException;

   int getOrientationFromBuffer(ByteBuffer buffer, ArrayPool arrayPool) throws IOException;
}
