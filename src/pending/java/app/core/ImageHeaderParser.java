package app.core;

import com.bumptech.glide.load.ImageHeaderParser$ImageType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public interface ImageHeaderParser {
   /**
    * Every query has an InputStream form and a ByteBuffer form. Both may throw IOException.
    */
   ImageHeaderParser$ImageType getTypeFromStream(InputStream inputStream) throws IOException;

   ImageHeaderParser$ImageType getTypeFromBuffer(ByteBuffer byteBuffer) throws IOException;

   int getOrientationFromStream(InputStream inputStream, Engine arrayPool) throws IOException;

   int getOrientationFromBuffer(ByteBuffer buffer, Engine arrayPool) throws IOException;
}
