/*
 * Glide decoder that turns a GIF held in a ByteBuffer into an animated drawable resource. handles
 * accepts the buffer only when decoding is not turned off in the options and the header parsers
 * report a GIF. decode borrows a HeaderReader from a shared pool, resets it, points it at a
 * read-only view of the buffer, and passes it to decodeBuffer. decodeBuffer parses the header,
 * chooses a bitmap config and a power-of-two sample size, and renders the first frame. The reader
 * goes back to the pool even when decoding throws.
 */
package app.core;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class GifBufferDecoder implements ResourceDecoder {
    public static final DataHelper DEFAULT_FACTORY = new DataHelper((byte) 0, 9);
    public static final ParserPool DEFAULT_POOL = new ParserPool(0);
    public final Context appContext;
    public final ParserPool bufferPool;
    public final DataHelper factory;
    public final BinarizerWrapper frameCache;
    public final List parsers;

    public GifBufferDecoder(Context context, ArrayList arrayList, BitmapPool bitmapPool, ArrayPool engine) {
        DataHelper dataHelper = DEFAULT_FACTORY;
        ParserPool pool = DEFAULT_POOL;
        // Keeps the application context, not the caller's, so the decoder does not hold on to a
        // shorter-lived context.
        this.appContext = context.getApplicationContext();
        this.parsers = arrayList;
        this.factory = dataHelper;
        this.frameCache = new BinarizerWrapper(25, bitmapPool, engine);
        this.bufferPool = pool;
    }

    @Override
    public final Resource decode(Object obj, int i, int i2, Options decodeOptions) {
        ByteBuffer byteBuffer = (ByteBuffer) obj;
        ParserPool pool = this.bufferPool;
        HeaderReader reader;
        // The pool is shared, so taking a reader and resetting it happen under its lock.
        synchronized (pool) {
            reader = (HeaderReader) pool.queue.poll();
            if (reader == null) {
                reader = new HeaderReader();
            }
            reader.data = null;
            Arrays.fill(reader.block, (byte) 0);
            reader.header = new LayoutState3();
            reader.blockSize = 0;
            // A read-only view has its own position, so reading the header does not move the
            // caller's buffer; GIF stores multi-byte fields little-endian, which is why the byte
            // order is set.
            ByteBuffer byteBufferAsReadOnlyBuffer = byteBuffer.asReadOnlyBuffer();
            reader.data = byteBufferAsReadOnlyBuffer;
            ((Buffer) byteBufferAsReadOnlyBuffer).position(0);
            byteBufferAsReadOnlyBuffer.order(ByteOrder.LITTLE_ENDIAN);
        }
        try {
            return decodeBuffer(byteBuffer, i, i2, reader, decodeOptions);
        } finally {
            this.bufferPool.release(reader);
        }
    }

    @Override
    public final boolean handles(Object obj, Options decodeOptions) throws IOException {
        ByteBuffer byteBuffer = (ByteBuffer) obj;
        return !((Boolean) decodeOptions.get(GifDecodeOptions.DISABLE_DECODING)).booleanValue() && CommonUtils.getImageTypeFromBuffer(this.parsers, byteBuffer) == ImageHeaderParser.ImageType.GIF;
    }

    public final DrawableResource2 decodeBuffer(ByteBuffer byteBuffer, int i, int i2, HeaderReader reader, Options decodeOptions) {
        int flags = TimingLog.flags;
        SystemClock.elapsedRealtimeNanos();
        try {
            LayoutState3 header = reader.parseHeader();
            // No frames or a non-zero parse status means the data can't be shown, and null is
            // returned instead of a resource.
            if (header.frameCount <= 0 || header.status != 0) {
                return null;
            }
            Bitmap.Config config = decodeOptions.get(GifDecodeOptions.DECODE_FORMAT) == DecodeFormat.PREFER_RGB_565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
            // Sample size is min(height/targetHeight, width/targetWidth) rounded down to a power
            // of two, and at least 1. Example: a 1000x800 GIF for a 300x200 target gives min(4, 3)
            // = 3, so the sample size is 2; a target larger than the image gives 0, so the sample
            // size is 1.
            int iMin = Math.min(header.height / i2, header.width / i);
            int iHighestOneBit = Math.max(1, iMin == 0 ? 0 : Integer.highestOneBit(iMin));
            Log.isLoggable("BufferGifDecoder", 2);
            DataHelper dataHelper = this.factory;
            BinarizerWrapper binarizerWrapper = this.frameCache;
            dataHelper.getClass();
            GifFrameDecoder gifDecoder = new GifFrameDecoder(binarizerWrapper, header, byteBuffer, iHighestOneBit);
            gifDecoder.setBitmapConfig(config);
            // Moves the frame pointer one step, wrapping at frameCount, before the first frame is
            // read.
            gifDecoder.framePointer = (gifDecoder.framePointer + 1) % gifDecoder.header.frameCount;
            Bitmap firstFrame = gifDecoder.nextFrame();
            if (firstFrame == null) {
                return null;
            }
            // The decoder, the requested size and the first frame are wrapped into the resource
            // handed back to Glide.
            Glide glide = Glide.get(this.appContext);
            MessageSink messageSink = new MessageSink(glide, gifDecoder, i, i2, firstFrame);
            DrawableState drawableState = new DrawableState(messageSink, 1);
            CheckedObjectInputStream checkedObjectInputStream = new CheckedObjectInputStream(drawableState);
            return new DrawableResource2(checkedObjectInputStream, 0);
        } finally {
            if (Log.isLoggable("BufferGifDecoder", 2)) {
                SystemClock.elapsedRealtimeNanos();
            }
        }
    }
}
