/*
 * Source of encoded image data that can decode itself to a Bitmap, report its header type, read an
 * int and be closed.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;

public interface ImageStream {
    Bitmap decodeBitmap(BitmapFactory.Options opts);
    ImageHeaderParser.ImageType getImageType() throws IOException;
    void close();
	int readInt() throws IOException;
}
