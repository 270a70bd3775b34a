package app.core;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;

import android.graphics.ImageDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

// mode 0 decodes a ByteBuffer, any other mode an InputStream
public final class ImageSourceDecoder implements ResourceDecoder2 {
  public final int mode;
  public final DecodeDelegate decoder;

  /**
   * Both branches build the same DecodeDelegate, so mode only selects how source is cast in decode
   * and handles.
   */
  public ImageSourceDecoder(int mode) {
    this.mode = mode;
    switch (mode) {
      case 1:
        decoder = new DecodeDelegate();
        return;
      default:
        decoder = new DecodeDelegate();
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
          return this.decoder.decodeSource(src, width, height, options);
        }
      default:
        {
          // The stream goes through DeviceProfileHelper.toByteBuffer before the source is created.
          ImageDecoder.Source src = ImageDecoder.createSource(DeviceProfileHelper.toByteBuffer((InputStream) source));
          return this.decoder.decodeSource(src, width, height, options);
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
