/*
 * Wraps one image payload as a Glide Resource, and the kind field decides how that payload is
 * typed, sized and recycled. Kind 0 is an animated drawable, 1 a byte array, 2 a file, and any
 * other value a bitmap. The byte-array and file constructors fix the kind and reject null.
 */
package app.core;

import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.load.engine.Resource;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

public final class DrawableResource implements Resource {
    public final int kind;
    public final Object data;

    /**
     * Stores the kind and object without checking either, so the object must match the kind or the
     * casts in get, getSize and recycle throw ClassCastException.
     */
    public DrawableResource(Object obj, int i) {
        this.kind = i;
        this.data = obj;
    }

    public DrawableResource(byte[] bytes) {
        this.kind = 1;
        Preconditions.checkNotNull(bytes, "Argument must not be null");
        this.data = bytes;
    }

    public DrawableResource(File file) {
        this.kind = 2;
        Preconditions.checkNotNull(file, "Argument must not be null");
        this.data = file;
    }

    @Override
    public final Class getResourceClass() {
        switch (kind) {
            case 0:
                return Drawable.class;
            case 1:
                return byte[].class;
            case 2:
                // Reports the runtime class of whatever object is stored, rather than one fixed
                // type.
                return this.data.getClass();
            default:
                return Bitmap.class;
        }
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                // Throws ClassCastException if a kind 0 resource holds a drawable that is not
                // animated.
                return (AnimatedImageDrawable) this.data;
            case 1:
                return (byte[]) this.data;
            case 2:
                return this.data;
            default:
                return (Bitmap) this.data;
        }
    }

    @Override
    public final int getSize() {
        switch (kind) {
            case 0:
                int width = ((AnimatedImageDrawable) this.data).getIntrinsicWidth();
                int height = ((AnimatedImageDrawable) this.data).getIntrinsicHeight();
                // Sizes the animation as two ARGB_8888 frames at the intrinsic size: 100 by 50
                // gives 100*50*4 = 20000 bytes, doubled to 40000.
                return Util.getBitmapByteSize(width, height, Bitmap.Config.ARGB_8888) * 2;
            case 1:
                return ((byte[]) this.data).length;
            case 2:
                // A file counts as size one, whatever its length on disk.
                return 1;
            default:
                return Util.getBitmapByteSize((Bitmap) this.data);
        }
    }

    private final void onRecycleA() {
    }

    private final void onRecycleB() {
    }

    private final void onRecycleC() {
    }

    @Override
    public final void recycle() {
        // Only kind 0 needs cleanup, which stops the animation and clears its callbacks; byte
        // arrays, files and bitmaps are left as they are.
        switch (kind) {
            case 0:
                Object obj = this.data;
                ((AnimatedImageDrawable) obj).stop();
                ((AnimatedImageDrawable) obj).clearAnimationCallbacks();
                break;
        }
    }
}
