/*
 * Glide ResourceDecoder whose kind picks the wrapper: kind 0 wraps a File, kind 1 wraps a Bitmap,
 * and any other kind wraps a Drawable. Width, height and options are ignored, and handles accepts
 * every input.
 */
package app.core;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;

public final class MultiTypeLoader implements ResourceDecoder {
    public final int kind;

    public MultiTypeLoader(int i) {
        this.kind = i;
    }

    @Override
    public final Resource decode(Object obj, int i, int i2, Options loadOptions) {
        switch (kind) {
            case 0:
                return new DrawableResource((File) obj);
            case 1:
                return new DrawableResource((Bitmap) obj, 3);
            default:
                Drawable drawable = (Drawable) obj;
                if (drawable != null) {
                    return new DrawableResource2(drawable, 1);
                }
                // A null Drawable yields no resource.
                return null;
        }
    }

    @Override
    public final boolean handles(Object obj, Options loadOptions) {
        switch (kind) {
            default:
                return true;
        }
    }
}
