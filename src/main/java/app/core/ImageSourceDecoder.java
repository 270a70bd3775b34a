package app.core;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapImageDecoderResourceDecoder;
import com.bumptech.glide.util.ByteBufferUtil;
import com.bumptech.glide.load.Options;

import android.graphics.ImageDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

// mode 0 decodes a ByteBuffer, any other mode an InputStream
public final class ImageSourceDecoder implements ResourceDecoder {
  public final int mode;
  public final BitmapImageDecoderResourceDecoder decoder;

  /**
   * Both branches build the same BitmapImageDecoderResourceDecoder, so mode only selects how source is cast in decode
   * and handles.
   */
  public ImageSourceDecoder(int mode) {
    this.mode = mode;
    switch (mode) {
      case 1:
        decoder = new BitmapImageDecoderResourceDecoder();
        return;
      default:
        decoder = new BitmapImageDecoderResourceDecoder();
        return;
    }
  }

  @Override
  public final Resource decode(Object source, int width, int height, Options options)
      throws IOException {
    switch (mode) {
      case 0:
        {
          ImageDecoder.Source src = ImageDecoder.createSource((ByteBuffer) source);
          return this.decoder.decode(src, width, height, options);
        }
      default:
        {
          // The stream is read into a ByteBuffer before the source is created.
          ImageDecoder.Source src = ImageDecoder.createSource(ByteBufferUtil.fromStream((InputStream) source));
          return this.decoder.decode(src, width, height, options);
        }
    }
  }

  @Override
  public final boolean handles(Object data, Options options) {
    switch (mode) {
      case 0:
        {
          ByteBuffer buffer = (ByteBuffer) data;
          return true;
        }
      default:
        {
          InputStream stream = (InputStream) data;
          return true;
        }
    }
  }
}
