/*
 * Puts three Glide decoding strategies behind one ResourceDecoder, chosen by the type field. Type
 * 0 wraps another decoder and pairs its result with Resources in an ImageResult; type 1 decodes
 * android.resource URIs to a Drawable and turns it into a bitmap resource at the requested width
 * and height; any other type decodes an InputStream through a SampledStreamDecoder, wrapping the
 * stream in a buffered layer and a recording layer borrowed from a shared pool. The extra field's
 * meaning depends on the type: Resources, a BitmapCache or a ByteArrayCache.
 */
package app.core;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;

public final class DataLoaderDispatcher implements ResourceDecoder {
    public final int type;
    public final Object delegate;
    public final Object extra;

    /**
     * Callers must pair delegate and extra with the type, because load and handles cast them; a
     * mismatch fails with ClassCastException only when decoding runs.
     */
    public DataLoaderDispatcher(int type, Object delegate, Object extra) {
        this.type = type;
        this.delegate = delegate;
        this.extra = extra;
    }

    /**
     * Shorthand for type 0, wrapping an existing decoder with Resources.
     */
    public DataLoaderDispatcher(Resources resources, ResourceDecoder resourceDecoder2) {
        this.type = 0;
        this.extra = resources;
        this.delegate = resourceDecoder2;
    }

    @Override // com.bumptech.glide.load.ResourceDecoder
    public final Resource load(Object source, int i, int i2, Options decodeOptions) throws IOException {
        switch (this.type) {
            case 0:
                Resource load = ((ResourceDecoder) this.delegate).load(source, i, i2, decodeOptions);
                // A null from the inner decoder is passed through as null rather than wrapped.
                if (load == null) {
                    return null;
                }
                return new ImageResult((Resources) this.extra, load);
            case 1:
                Resource decoded = ((UriDrawableDecoder) this.delegate).decode((Uri) source, decodeOptions);
                if (decoded == null) {
                    return null;
                }
                Drawable drawable = (Drawable) ((DrawableResource2) decoded).get();
                // i and i2 are the target width and height Glide requests for the decoded image.
                return UiUtils2.drawableToBitmap((BitmapCache) this.extra, drawable, i, i2);
            default:
                InputStream inputStream = (InputStream) source;
                // Only a stream wrapped here is released here.
                boolean ownsStream = !(inputStream instanceof ReleasableBufferedStream);
                ReleasableBufferedStream bufferedStream = ownsStream ? new ReleasableBufferedStream(inputStream, (ByteArrayCache) this.extra) : (ReleasableBufferedStream) inputStream;
                // RecordingInputStream objects are reused through one pool shared by all decoders,
                // and each poll or offer is synchronized on the deque because decodes can run on
                // several threads.
                ArrayDeque arrayDeque = RecordingInputStream.BUFFER_POOL;
                RecordingInputStream pooled;
                synchronized (arrayDeque) {
                    pooled = (RecordingInputStream) arrayDeque.poll();
                }
                RecordingInputStream recordingInputStream = pooled == null ? new RecordingInputStream() : pooled;
                recordingInputStream.delegate = bufferedStream;
                LimitedInputStream limitedInputStream = new LimitedInputStream(recordingInputStream);
                DimensionRange multiHolder = new DimensionRange(20, bufferedStream, recordingInputStream);
                ImageResult result;
                try {
                    SampledStreamDecoder decoder = (SampledStreamDecoder) this.delegate;
                    result = decoder.decode(new AttributeHolder(limitedInputStream, (ArrayList) decoder.parsers, decoder.byteCache), i, i2, decodeOptions, multiHolder);
                } catch (Throwable th) {
                    // On failure the recorder is cleared and pooled before the error is rethrown,
                    // so a pooled instance never keeps a reference to a finished stream.
                    recordingInputStream.pendingError = null;
                    recordingInputStream.delegate = null;
                    synchronized (arrayDeque) {
                        arrayDeque.offer(recordingInputStream);
                    }
                    if (ownsStream) {
                        bufferedStream.release();
                    }
                    throw th;
                }
                // The success path repeats the same cleanup, then releases the buffered stream
                // only if it was created here.
                recordingInputStream.pendingError = null;
                recordingInputStream.delegate = null;
                synchronized (arrayDeque) {
                    arrayDeque.offer(recordingInputStream);
                }
                if (ownsStream) {
                    bufferedStream.release();
                }
                return result;
        }
    }

    @Override // com.bumptech.glide.load.ResourceDecoder
    public final boolean handles(Object source, Options decodeOptions) throws IOException {
        switch (this.type) {
            case 0:
                return ((ResourceDecoder) this.delegate).handles(source, decodeOptions);
            case 1:
                // Type 1 accepts only URIs whose scheme is android.resource, so other URIs are
                // left to other decoders.
                return "android.resource".equals(((Uri) source).getScheme());
            default:
                // Every stream is accepted.
                return true;
        }
    }
}
