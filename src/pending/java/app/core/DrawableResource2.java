/*
 * Glide resource wrapping a Drawable. Kind 0 treats the drawable as an AnimatedDrawable: it sizes
 * it from the decoder's buffers and, on recycle, stops it and returns its frames and arrays to
 * their pools. Any other kind is a generic drawable, sized from its intrinsic dimensions, whose
 * recycle does nothing. initialize and prepareBitmaps warm up bitmaps before drawing.
 */
package app.core;

import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.load.engine.Resource;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class DrawableResource2 implements Resource, InitializableResource {
    public final int kind;
    public final Drawable drawable;

    public DrawableResource2(Drawable drawable2, int i) {
        this.kind = i;
        // A null drawable is rejected here, so later methods can use drawable without null checks.
        Preconditions.checkNotNull(drawable2, "Argument must not be null");
        this.drawable = drawable2;
    }

    private final void doNothing() {}

    @Override
    public final Class getResourceClass() {
        // Kind 0 reports AnimatedDrawable; other kinds report the runtime class of the wrapped
        // drawable.
        switch (this.kind) {
            case 0:
                return AnimatedDrawable.class;
            default:
                return this.drawable.getClass();
        }
    }

    @Override
    public final Object get() {
        // When the drawable has a ConstantState, each call returns a fresh Drawable that shares
        // that state. Otherwise every caller gets the same instance.
        Drawable.ConstantState constantState = this.drawable.getConstantState();
        if (constantState != null) {
            return constantState.newDrawable();
        }
        return this.drawable;
    }

    @Override
    public final void recycle() {
        switch (this.kind) {
            case 0:
                AnimatedDrawable animatedDrawable = (AnimatedDrawable) this.drawable;
                // The animation is stopped and flagged as recycled before its frame state is torn
                // down.
                animatedDrawable.stop();
                animatedDrawable.recycled = true;
                AnimatedState animatedState = (AnimatedState) animatedDrawable.state.frameLoader;
                animatedState.frameCache.clear();
                if (animatedState.lastBitmap != null) {
                    // The last frame bitmap goes back to the bitmap pool and is cleared, so the
                    // state no longer holds it.
                    animatedState.bitmapPool.put(animatedState.lastBitmap);
                    animatedState.lastBitmap = null;
                }
                animatedState.loading = false;
                // Each of the up to three pending frame targets is cleared through the request
                // manager and then set to null.
                if (animatedState.firstTarget != null) {
                    ImageRequests requests = animatedState.requestManager;
                    requests.clear(animatedState.firstTarget);
                    animatedState.firstTarget = null;
                }
                if (animatedState.secondTarget != null) {
                    ImageRequests requests2 = animatedState.requestManager;
                    requests2.clear(animatedState.secondTarget);
                    animatedState.secondTarget = null;
                }
                if (animatedState.thirdTarget != null) {
                    ImageRequests requests3 = animatedState.requestManager;
                    requests3.clear(animatedState.thirdTarget);
                    animatedState.thirdTarget = null;
                }
                FrameDecoder decoder = animatedState.decoder;
                decoder.pendingFrame = null;
                byte[] pixels = decoder.pixelBuffer;
                BinarizerWrapper wrapper = decoder.wrapper;
                // Arrays go back to the array recycler only when both the array and the recycler
                // exist.
                if (!(pixels == null || ((ArrayRecycler) wrapper.engine) == null)) {
                    ((ArrayRecycler) wrapper.engine).release(decoder.pixelBuffer);
                }
                int[] colors = decoder.colorTable;
                if (colors != null && ((ArrayRecycler) wrapper.engine) != null) {
                    ((ArrayRecycler) wrapper.engine).release(colors);
                }
                if (decoder.bitmap != null) {
                    ((BitmapRecycler) wrapper.pool).put(decoder.bitmap);
                }
                decoder.bitmap = null;
                decoder.buffer = null;
                decoder.header = null;
                byte[] data = decoder.data;
                if (!(data == null || ((ArrayRecycler) wrapper.engine) == null)) {
                    ((ArrayRecycler) wrapper.engine).release(data);
                }
                // Marks the frame state as destroyed once all its buffers have been handed back.
                animatedState.destroyed = true;
                return;
            default:
                return;
        }
    }

    @Override
    public final int getSize() {
        switch (this.kind) {
            case 0:
                AnimatedState animatedState = (AnimatedState) ((AnimatedDrawable) this.drawable).state.frameLoader;
                FrameDecoder decoder = animatedState.decoder;
                // Sum in bytes: the color table counts four bytes per int entry, then come the
                // buffer's limit, the pixel buffer and frameSize.
                return (decoder.colorTable.length * 4) + decoder.buffer.limit() + decoder.pixelBuffer.length + animatedState.frameSize;
            default:
                Drawable drawable2 = this.drawable;
                // Four bytes per pixel, never less than 1. A 100x50 drawable gives 20000. Without
                // an intrinsic size a dimension is -1, so width -1 and height 50 give -200, which
                // is raised to 1.
                return Math.max(1, drawable2.getIntrinsicHeight() * drawable2.getIntrinsicWidth() * 4);
        }
    }

    @Override
    public void initialize() {
        switch (this.kind) {
            case 0:
                ((AnimatedState) ((AnimatedDrawable) this.drawable).state.frameLoader).lastBitmap.prepareToDraw();
                return;
            default:
                prepareBitmaps();
                return;
        }
    }

    /**
     * Chooses by the drawable's runtime type rather than by kind; drawables of other types are
     * left alone.
     */
    public final void prepareBitmaps() {
        Drawable drawable2 = this.drawable;
        if (drawable2 instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable2).getBitmap().prepareToDraw();
        } else if (drawable2 instanceof AnimatedDrawable) {
            ((AnimatedState) ((AnimatedDrawable) drawable2).state.frameLoader).lastBitmap.prepareToDraw();
        }
    }
}
